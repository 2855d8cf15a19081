/*
 * Requests an SMS verification code for a mobile number, and resets a password from the mobile,
 * the new password and that code, both as uncached asynchronous GET calls through BazaarGetDao.
 * The two DAOs are built once in the constructor and reused, so each call sets no-cache, registers
 * a listener and puts its parameters before asyncDoAPI starts the request. Outcomes go to an
 * IAccountPresenterCallBack as a status report, a result, or onErrer with a code and message.
 * getNumVerify and getNumVerify2 share one DAO and differ only in when onError forwards a failure.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.retrievepass;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class RetrievePassBiz {

    protected static final String TAG = "TAG";
    /**获取验证码*/
    private BazaarGetDao<Object> mGetNumVerifyDao;

    private BazaarGetDao<Object> mRetrievePassDao;//找回密码
    public RetrievePassBiz(){
        /**获取验证码*/
        mGetNumVerifyDao = new BazaarGetDao<Object>(Paths.NEWBASEPATH+"api/smsauth/send", Object.class, 3);

        mRetrievePassDao = new BazaarGetDao<Object>(Paths.NEWBASEPATH+"api/setting/password", Object.class, 3);

    }

    /**
     * 重设密码
     *
     */
    public void resetPass(String mobile,String new_pwd,String code, final IAccountPresenterCallBack resetCallBack){

        mRetrievePassDao.setNoCache();
        mRetrievePassDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (resetCallBack != null) {
                    // 有数据返回
                    if(mRetrievePassDao.getStatus()==200){
                        // On status 200 the status is reported first and then getData(), so a
                        // caller sees callBackStats(200) before callbackResult.
                        resetCallBack.callBackStats(mRetrievePassDao.getStatus());
                        resetCallBack.callbackResult(mRetrievePassDao.getData());
                    }else if(mRetrievePassDao.getErrorData()!=null){
                        // A non-200 status with an error body reports that body's code and
                        // message; with no error body, the raw status goes to onErrer with an
                        // empty message.
                        resetCallBack.onErrer(mRetrievePassDao.getErrorData().getCode(), mRetrievePassDao.getErrorData().getMsg());
                    }else
                        resetCallBack.onErrer(mRetrievePassDao.getStatus(), "");
                }

            }

            @Override
            public void onError(Result result) {
                super.onError(result);
                if (resetCallBack != null) {
                    // onError covers requests that never completed, and the Result's own code and
                    // errmsg are forwarded unchanged.
                    resetCallBack.onErrer(result.getCode(), result.getErrmsg());
                }

            }
        });
        // Parameters are put after the listener is registered, but they must be in place before
        // asyncDoAPI below sends the request.
        mRetrievePassDao.putParams("mobile", mobile);//手机号
        mRetrievePassDao.putParams("new_password", new_pwd);
        mRetrievePassDao.putParams("auth_code", code);

        mRetrievePassDao.asyncDoAPI();


    }

    /**获取验证码
     * @param user_mobile  手机号*/
    public void getNumVerify( String user_mobile, final IAccountPresenterCallBack resetCallBack){
        mGetNumVerifyDao.setNoCache();
        mGetNumVerifyDao.putParams("mobile", user_mobile);
        mGetNumVerifyDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (resetCallBack != null) {
                    // Every completed request is reported through callBackStats whatever its
                    // status, with no split into data and error, so the caller has to check the
                    // status itself.
                    resetCallBack.callBackStats(mGetNumVerifyDao.getStatus());
                }

            }

            @Override
            public void onError(Result result) {
                super.onError(result);
                // A failure is forwarded only when the DAO also holds error data, and the code and
                // message come from the Result, not from that error data.
                if(mGetNumVerifyDao.getErrorData()!=null)
                    resetCallBack.onErrer(result.getCode(), result.getErrmsg());
            }
        });
        mGetNumVerifyDao.asyncDoAPI();
    }


    /**
     * 获取验证码
     * @param user_mobile
     * @param resetCallBack
     */
    public void getNumVerify2( String user_mobile, final IAccountPresenterCallBack resetCallBack){
        mGetNumVerifyDao.setNoCache();
        mGetNumVerifyDao.putParams("mobile", user_mobile);
        mGetNumVerifyDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (resetCallBack != null) {
                    resetCallBack.callBackStats(mGetNumVerifyDao.getStatus());

                }

            }

            @Override
            public void onError(Result result) {
                super.onError(result);
                // Here the failure is forwarded whenever a callback was given, whatever the DAO's
                // error data.
                if(resetCallBack!=null)
                resetCallBack.onErrer(result.getCode(), result.getErrmsg());
            }
        });
        mGetNumVerifyDao.asyncDoAPI();
    }


}
