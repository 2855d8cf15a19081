/*
 * Logs a user in and hands the resulting User to a BaseCallbackPresenter. Each login call builds a
 * new DAO, attaches a listener, adds the mobile and password parameters and starts the request.
 * Because the DAO is new every time, no parameters carry over from an earlier attempt.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.login;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Logs in with mobile and password at api/login/common; success hands the User on.
 */
public class LoginBiz {

    private BazaarGetDao<User> mLoginDao;

    public void login(String mobile, String password, final BaseCallbackPresenter callBack) {
        mLoginDao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/login/common", User.class, 1);
        mLoginDao.setNoCache();
        mLoginDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    // Success needs both status 200 and a User. A 200 reply with no data and no
                    // error payload ends in onErrer(200, ""), so callbackResult never receives
                    // null.
                    if (mLoginDao.getStatus() == 200 && mLoginDao.getData() != null) {
                        callBack.callbackResult(mLoginDao.getData());
                    } else if (mLoginDao.getErrorData() != null) {
                        callBack.onErrer(mLoginDao.getErrorData().getCode(), mLoginDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mLoginDao.getStatus(), "");
                    }
                }
            }

            @Override
            public void onError(Result result) {
                super.onError(result);
                if (callBack != null) {
                    // Request failures reach onErrer with the Result's code and message.
                    callBack.onErrer(result.getCode(), result.getErrmsg());
                }
            }
        });
        // Parameters are added after the listener but before asyncDoAPI sends the request.
        mLoginDao.putParams("mobile", mobile);
        mLoginDao.putParams("password", password);
        mLoginDao.asyncDoAPI();
    }
}
