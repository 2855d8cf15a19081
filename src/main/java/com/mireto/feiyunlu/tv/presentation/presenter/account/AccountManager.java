/*
 * Process-wide account facade. Login and registration go through LoginBiz and RegistBiz, the
 * resulting User lives in AccountStoreManager, and every login or logout is announced through
 * LoginNotifyManager. login stores the user and login type before telling listeners and only then
 * calls the caller's callback, so both already see the new user. checkPhone and submitPic adapt
 * the presenter callback to an IAccountBizCallBack, while regist passes it through unchanged. The
 * generic Object... entry points of IAccount take their arguments by position.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.account;

import android.content.Context;

import com.mireto.feiyunlu.tv.module.network.BazaarDao;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.business.login.LoginBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.regist.RegistBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import java.io.File;

/**
 * The logged-in account: login / logout, the stored user (AccountStoreManager), and the
 * registration calls, which hand on to RegistBiz.
 */
public class AccountManager implements IAccount {

    /** How the stored user logged in. */
    public enum LoginType {
        /**
         * Stored by name through saveLoginType; getmLoginType maps the name back, and only NORMAL
         * is written by this class.
         */
        QQ, WEIBO, WEIXIN, NORMAL, ACCOUNT
    }

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static AccountManager instance = null;
    private Context mContext;
    private RegistBiz mRegistBiz;
    private LoginBiz mLoginBiz;

    private AccountManager(Context context) {
        // The application context outlives any Activity, so the singleton keeps no screen alive;
        // the passed context is used only when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mRegistBiz = new RegistBiz();
        mLoginBiz = new LoginBiz();
    }

    /**
     * Synchronized so two threads cannot both build an instance. Only the first caller's context
     * is used, and later context arguments are ignored.
     */
    public synchronized static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * The logged-in user, or null when logged out.
     */
    public User getUser() {
        // Reads through AccountStoreManager on every call, so the answer follows saveUser and
        // clearUser at once.
        return AccountStoreManager.getInstance(mContext).getUser();
    }

    /**
     * Replaces the stored user. Passing null drops the user as clearUser does, but the login type
     * stays and no listener is told.
     */
    public void updateUser(User user) {
        AccountStoreManager.getInstance(mContext).saveUser(user);
    }

    public LoginType getmLoginType() {
        // The type is null when no type was ever saved or after clearUser.
        String type = AccountStoreManager.getInstance(mContext).getLoginType();
        if (type != null) {
            try {
                // valueOf needs the exact constant name: "WEIBO" gives WEIBO, while "weibo" throws
                // and falls through to NORMAL.
                return LoginType.valueOf(type);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Default for a missing or unknown name, including the logged-out state.
        return LoginType.NORMAL;
    }

    /**
     * login(String mobile, String password, IAccountPresenterCallBack): api/login/common; on
     * success the User is stored and the login listeners are told.
     */
    @Override
    public void login(Object... obj) {
        // obj[0] and obj[1] must both be present and be Strings. Otherwise an index or cast
        // exception is thrown here, before any request is sent.
        String mobile = (String) obj[0];
        String password = (String) obj[1];
        // The callback is optional. With only two arguments, a login still stores the user and
        // notifies listeners.
        final IAccountPresenterCallBack callBack = obj.length > 2 ? (IAccountPresenterCallBack) obj[2] : null;
        mLoginBiz.login(mobile, password, new BaseCallbackPresenter() {
            @Override
            public boolean callbackResult(Object result) {
                User user = (User) result;
                // The user is stored first, then the type is recorded, then listeners are
                // notified, so listeners that call getUser already see the new user.
                AccountStoreManager.getInstance(mContext).saveUser(user);
                AccountStoreManager.getInstance(mContext).saveLoginType(LoginType.NORMAL.name());
                LoginNotifyManager.getInstance().notifyLoginChange();
                if (callBack != null) {
                    // Status comes before the result: the caller sees SUCCESS_CODE first, then the
                    // User.
                    callBack.callBackStats(BazaarDao.SUCCESS_CODE);
                    callBack.callbackResult(user);
                }
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                // Errors are only forwarded; nothing stored changes when a login fails.
                if (callBack != null)
                    callBack.onErrer(code, msg);
            }
        });
    }

    /**
     * register(mobile, pwd, nick, gender, avatar, code, IAccountPresenterCallBack): same as regist.
     */
    @Override
    public void register(Object... obj) {
        // Needs seven elements in the order mobile, pwd, nick, gender, avatar, code and callback.
        // Fewer elements throw ArrayIndexOutOfBoundsException, and a wrong type throws
        // ClassCastException.
        regist((String) obj[0], (String) obj[1], (String) obj[2], (String) obj[3], (String) obj[4],
                (String) obj[5], (IAccountPresenterCallBack) obj[6]);
    }

    /**
     * Drops the stored user and tells the login listeners.
     */
    @Override
    public void logout(Object... obj) {
        // The arguments are ignored. clearUser removes both the user and the login type before
        // listeners are told.
        AccountStoreManager.getInstance(mContext).clearUser();
        LoginNotifyManager.getInstance().notifyLoginChange();
    }

    /**
     * api/register/check: callBackStats(200) = not registered yet, onErrer(1004, ...) = registered.
     */
    public void checkPhone(String mobile, final IAccountPresenterCallBack callBack) {
        // Wrapped by toBizCallBack, so a null callBack is allowed and results are then dropped.
        mRegistBiz.checkPhonenum(mobile, toBizCallBack(callBack));
    }

    /**
     * Uploads a picture (type "avatar", "identity", "bindbank"); callbackResult(OnlinePicUrlDto).
     */
    public void submitPic(String type, File file, final IAccountPresenterCallBack callBack) {
        mRegistBiz.submitPicture(type, file, toBizCallBack(callBack));
    }

    /**
     * api/register/common; callBackStats(200) then callbackResult(User). The caller stores the user.
     */
    public void regist(String mobile, String pwd, String nick, String gender, String avatar, String code,
                       IAccountPresenterCallBack callBack) {
        // The callback goes to RegistBiz unchanged, so nothing here stores the user or notifies
        // listeners after a registration.
        mRegistBiz.regist(mobile, pwd, nick, gender, avatar, code, callBack);
    }

    /**
     * Adapts the business callback to the presenter callback: dataResult becomes callbackResult,
     * errerResult becomes onErrer, and callBackStats is passed on. Each call is skipped when
     * callBack is null.
     */
    private IAccountBizCallBack toBizCallBack(final IAccountPresenterCallBack callBack) {
        return new IAccountBizCallBack() {
            @Override
            public void dataResult(Object obj) {
                if (callBack != null)
                    callBack.callbackResult(obj);
            }

            @Override
            public void errerResult(int code, String msg) {
                if (callBack != null)
                    callBack.onErrer(code, msg);
            }

            @Override
            public void callBackStats(int status) {
                if (callBack != null)
                    callBack.callBackStats(status);
            }
        };
    }
}
