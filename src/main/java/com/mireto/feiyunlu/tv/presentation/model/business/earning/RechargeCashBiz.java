/*
 * Sends the withdrawal request and reports only its outcome to an IAccountPresenterCallBack. The
 * DAO, typed to Object, is built once. Each getCash call registers a fresh listener on it and then
 * starts the request. A 200 status is handed on as the status number itself. Any other status goes
 * to onErrer with the error payload's code and message, or the bare status. A failed request goes
 * to onErrer with the Result's code and text.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Applies to withdraw the whole balance (api/earning/withdraw). The server decides the amount.
 */
public class RechargeCashBiz {

    private BazaarGetDao<Object> mCashDao;

    public RechargeCashBiz() {
        mCashDao = new BazaarGetDao<Object>(Paths.NEWBASEPATH + "api/earning/withdraw", Object.class, 3);
    }

    public void getCash(String user_id, String user_verify, final IAccountPresenterCallBack callBack) {
        mCashDao.setNoCache();
        mCashDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    // Success carries no data, so it is reported through callBackStats only.
                    if (mCashDao.getStatus() == 200) {
                        // The callback therefore always receives the value 200 here, never a
                        // payload.
                        callBack.callBackStats(mCashDao.getStatus());
                    } else if (mCashDao.getErrorData() != null) {
                        callBack.onErrer(mCashDao.getErrorData().getCode(), mCashDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mCashDao.getStatus(), "");
                    }
                }
            }

            @Override
            public void onError(Result result) {
                super.onError(result);
                if (callBack != null) {
                    // Failures never reach callBackStats, so callers can treat that call as
                    // success.
                    callBack.onErrer(result.getCode(), result.getErrmsg());
                }
            }
        });
        mCashDao.asyncDoAPI();
    }
}
