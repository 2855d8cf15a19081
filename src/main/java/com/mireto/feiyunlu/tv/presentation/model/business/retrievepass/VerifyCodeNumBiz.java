/*
 * Checks an SMS verification code for a mobile number with an uncached asynchronous GET and
 * reports the outcome to an IAccountPresenterCallBack. Each call builds a new DAO into the field,
 * and the listener reads that field when the request completes.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.retrievepass;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class VerifyCodeNumBiz {

    /**验证验证码*/
    private  BazaarGetDao<Object> mVerifyNumCodeDao;

    /**
     * 校验验证码
     */
    public void VerifyNumCode(String mobile, String code,  final IAccountPresenterCallBack resetCallBack){
        // The DAO is rebuilt on every call, so parameters and listeners from an earlier check are
        // not carried into this one.
        mVerifyNumCodeDao = new BazaarGetDao<Object>(Paths.NEWBASEPATH+"api/smsauth/check", Object.class, 3);

        mVerifyNumCodeDao.setNoCache();
        mVerifyNumCodeDao.putParams("mobile", mobile);
        mVerifyNumCodeDao.putParams("code", code);
        mVerifyNumCodeDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (resetCallBack != null) {
                    // Success reports only the status 200 through callBackStats and passes on no
                    // response data; other statuses go to onErrer with the error body's code and
                    // message, or the status with an empty message.
                    if(mVerifyNumCodeDao.getStatus()==200){
                        resetCallBack.callBackStats(mVerifyNumCodeDao.getStatus());
                    }
                    else if(mVerifyNumCodeDao.getErrorData()!=null)
                        resetCallBack.onErrer(mVerifyNumCodeDao.getErrorData().getCode(), mVerifyNumCodeDao.getErrorData().getMsg());
                    else
                        resetCallBack.onErrer(mVerifyNumCodeDao.getStatus(), "");
                }

            }
            @Override
            public void onError(Result result) {
                super.onError(result);
                // A transport failure is forwarded only when a Result was supplied.
                if (result!=null)
                   resetCallBack.onErrer(result.getCode(), result.getErrmsg());

            }
        });
        mVerifyNumCodeDao.asyncDoAPI();

    }
}
