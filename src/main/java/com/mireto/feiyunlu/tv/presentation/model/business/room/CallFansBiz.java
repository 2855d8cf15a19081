/*
 * Sends a message to fans with an uncached asynchronous GET and serves as the listener of its own
 * DAO, reporting to a BaseCallbackPresenter set through setmCallback. The DAO is built once and
 * reused for every callFans call.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.room;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class CallFansBiz extends BaseLoadListener {

    private BazaarGetDao<Object> callFansDao;

    private BaseCallbackPresenter mCallback;

    public void setmCallback(BaseCallbackPresenter mCallback) {
        this.mCallback = mCallback;
    }

    public CallFansBiz(){
        callFansDao = new BazaarGetDao<Object>(Paths.NEWBASEPATH+"api/message/send", Object.class, 3);
        callFansDao.registerListener(CallFansBiz.this);
    }

    public void callFans(String user_id,String user_verify,String content){
        initParams(user_id,user_verify,content);
        callFansDao.setNoCache();
        callFansDao.asyncDoAPI();
    }

    private void initParams(String user_id,String user_verify,String content){
        callFansDao.putParams("content", content);
    }

    @Override
    public void onComplete(IDao.ResultType resultType) {
        super.onComplete(resultType);
        if (mCallback!=null){
            // Success is judged by a DAO code of 200 and delivers null, so callers learn only that
            // the send worked; failures carry the error body's code and message, or the DAO code
            // with an empty message.
            if (callFansDao.getCode()==200){
                mCallback.callbackResult(null);
            }else {
                if (callFansDao.getErrorData()!=null)
                    mCallback.onErrer(callFansDao.getErrorData().getCode(),callFansDao.getErrorData().getMsg());
                else
                    mCallback.onErrer(callFansDao.getCode(),"");
            }
        }
    }

    @Override
    public void onError(Result result) {
        super.onError(result);
        if (mCallback!=null){
            // Failures before completion pass the Result's code and errmsg on when a callback is
            // set.
            mCallback.onErrer(result.getCode(),result.getErrmsg());
        }
    }
}
