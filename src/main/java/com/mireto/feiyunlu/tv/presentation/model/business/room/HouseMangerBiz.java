/*
 * Drives three requests against the manager API for the logged-in account: fetching the manager
 * roster, appointing a manager and cancelling an appointment. Each request has its own DAO and its
 * own inner listener, both registered once in the constructor. Each listener forwards the outcome
 * to the presenter callback stored for that request. The appoint and cancel requests use the same
 * endpoint and differ only in the extra cancel=yes parameter that initParams adds to the cancel
 * DAO. Set the matching callback before starting a request, because a listener that finds its
 * callback null drops the reply.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.room;

import android.content.Context;
import android.text.TextUtils;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.DLResultData;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseDataBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseMBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * 后台管理Biz
 */
public class HouseMangerBiz {
    /**
     * Callbacks for the roster, cancel and appoint requests. Each stays null until its setter
     * runs, and while it is null the matching listener ignores replies.
     */
    private BaseCallbackPresenter mHouseListCallBack;
    private BaseCallbackPresenter mCancelHCallBack;
    private BaseCallbackPresenter mSetHCallBack;
    // 获得后台管理列表
    private BazaarGetDao<HouseDataBean> mHouseListDao = new BazaarGetDao<HouseDataBean>(
            Paths.NEWBASEPATH + "api/manager/roster", HouseDataBean.class, 1);

    //任命后台管理
    private BazaarGetDao<HouseMBean> mSetHouseManagerDao = new BazaarGetDao<HouseMBean>(
            Paths.NEWBASEPATH + "api/manager/appoint", HouseMBean.class, 1);

    // 取消任命后台管理
    private BazaarGetDao<HouseMBean> mCancelHouseManagerDao = new BazaarGetDao<HouseMBean>(
            Paths.NEWBASEPATH + "api/manager/appoint", HouseMBean.class, 1);


    /**
     * Used only to reach AccountManager for the current user before a request is sent.
     */
    private Context mContext;

    /**
     * Listeners are registered here once, so every later call to a start method reuses the same
     * DAO and listener pair.
     */
    public HouseMangerBiz(Context context) {
        mHouseListDao.registerListener(new OnHouseListListener());
        mSetHouseManagerDao.registerListener(new OnSetHouseMangerListener());
        mCancelHouseManagerDao.registerListener(new OnCancelHouseMangerListener());
        mContext = context;
    }

    /**
     * Does nothing when no user is logged in. The callback is then never called, so the caller
     * gets neither a result nor an error.
     */
    public void startHouseList() {
        User user = AccountManager.getInstance(mContext).getUser();
        if (user != null) {
            // Cache is turned off before each send so the roster is requested again rather than
            // served from a cached reply.
            mHouseListDao.setNoCache();
            mHouseListDao.asyncDoAPI();
        }
    }

    /**
     * Sends the appointment only when initParams returns true. The 1 passed as states keeps the
     * cancel flag off this DAO.
     */
    public void startSetHouseM(String manager_id, String userNike) {
        boolean init = initParams(manager_id, userNike, 1, mSetHouseManagerDao);
        if (init) {
            mSetHouseManagerDao.asyncDoAPI();
        }
    }


    /**
     * Same flow as startSetHouseM but on the cancel DAO. The 0 passed as states makes initParams
     * add cancel=yes.
     */
    public void startCancelHouseM(String manger_id, String userNike) {
        boolean init = initParams(manger_id, userNike, 0, mCancelHouseManagerDao);
        if (init) {
            mCancelHouseManagerDao.asyncDoAPI();
        }
    }

    /**
     * 初始化设置参数
     */
    private boolean initParams(String manager_id, String usernike, int states, BazaarGetDao<HouseMBean> dao) {
        // Returns false, and the caller then skips the request, when manager_id is null or empty
        // or no user is logged in. The parameters are still written whenever a user exists, even
        // after an empty manager_id has already set init to false.
        boolean init = true;
        if (TextUtils.isEmpty(manager_id)) {
            init = false;
        }
        User user = AccountManager.getInstance(mContext).getUser();
        if (user == null) {
            init = false;
        } else {
            dao.putParams("manager_id", manager_id);
            dao.putParams("user_nick", usernike);
            // Only the cancel path passes 0, so only the cancel DAO ever carries cancel=yes. The
            // appoint DAO is a separate object and never receives it.
            if (states == 0) {
                dao.putParams("cancel", "yes");
            }
            dao.setNoCache();
        }
        return init;
    }

   // 后台管理list
   public void setOnHouseListCallBack(BaseCallbackPresenter calLBack) {
       mHouseListCallBack = calLBack;
   }
   // 任命
   public void setOnSetHCallBack(BaseCallbackPresenter calLBack) {
       mSetHCallBack = calLBack;
   }
   //取消 任命
   public void setOnCancelHCallBack(BaseCallbackPresenter calLBack) {
       mCancelHCallBack = calLBack;
   }


    /**
     * Turns the cancel reply into a callback. A reply with code 200 hands its data to
     * callbackResult. Any other code goes to onErrer with that code and the error data's message,
     * or an empty string when there is no error data. With no parsed reply the DAO's own code is
     * used. For example, data with code 500 and no error data ends as onErrer(500, "").
     */
    class OnCancelHouseMangerListener extends BaseLoadListener {
        @Override
        public void onComplete(IDao.ResultType resultType) {
            super.onComplete(resultType);
            if (mCancelHCallBack != null) {
                DLResultData data = mCancelHouseManagerDao.getmData();
                DLResultData errorData = mCancelHouseManagerDao.getErrorData();
                String errmsg = "";
                if (errorData != null) {
                    errmsg = errorData.getMsg();
                }
                if (data != null) {
                    if (data.getCode() == 200) {
                        if (data != null) {
                            mCancelHCallBack.callbackResult(data.getData());
                        } else {
                            mCancelHCallBack.callbackResult(null);
                        }
                    } else {
                        mCancelHCallBack.onErrer(data.getCode(), errmsg);
                    }
                } else {
                    mCancelHCallBack.onErrer(mCancelHouseManagerDao.getCode(), errmsg);
                }
            }
        }

        @Override
        public void onError(Result result) {
            // Reports the Result's own code and message without looking at the DAO's data or error
            // data.
            super.onError(result);
            if (mCancelHCallBack != null) {
                mCancelHCallBack.onErrer(result.getCode(), result.getErrmsg());
            }
        }
    }


    /**
     * Same decision as OnCancelHouseMangerListener, but it reads the appoint DAO and reports to
     * the appoint callback.
     */
    class OnSetHouseMangerListener extends BaseLoadListener {
        @Override
        public void onComplete(IDao.ResultType resultType) {
            super.onComplete(resultType);
            if (mSetHCallBack != null) {
                DLResultData data = mSetHouseManagerDao.getmData();
                DLResultData errorData = mSetHouseManagerDao.getErrorData();
                String errmsg = "";
                if (errorData != null) {
                    errmsg = errorData.getMsg();
                }
                if (data != null) {
                    if (data.getCode() == 200) {
                        if (data != null) {
                            mSetHCallBack.callbackResult(data.getData());
                        } else {
                            mSetHCallBack.callbackResult(null);
                        }
                    } else {
                        mSetHCallBack.onErrer(data.getCode(), errmsg);
                    }
                } else {
                    mSetHCallBack.onErrer(mSetHouseManagerDao.getCode(), errmsg);
                }
            }
        }

        @Override
        public void onError(Result result) {
            super.onError(result);
            if (mSetHCallBack != null) {
                mSetHCallBack.onErrer(result.getCode(), result.getErrmsg());
            }
        }
    }

    /**
     * Same decision again for the roster DAO. On code 200 the callback receives data.getData() as
     * it is, with no type check.
     */
    class OnHouseListListener extends BaseLoadListener {
        @Override
        public void onComplete(IDao.ResultType resultType) {
            super.onComplete(resultType);
            if (mHouseListCallBack != null) {
                DLResultData data = mHouseListDao.getmData();
                DLResultData errorData = mHouseListDao.getErrorData();
                String errmsg = "";
                if (errorData != null) {
                    errmsg = errorData.getMsg();
                }
                if (data != null) {
                    if (data.getCode() == 200) {
                        if (data != null) {
                            mHouseListCallBack.callbackResult(data.getData());
                        } else {
                            mHouseListCallBack.callbackResult(null);
                        }
                    } else {
                        mHouseListCallBack.onErrer(data.getCode(), errmsg);
                    }
                } else {
                    mHouseListCallBack.onErrer(mHouseListDao.getCode(), errmsg);
                }
            }
        }

        @Override
        public void onError(Result result) {
            super.onError(result);
            if (mHouseListCallBack != null) {
                mHouseListCallBack.onErrer(result.getCode(), result.getErrmsg());
            }
        }
    }

}
