/*
 * Uploads one picture file of a given type through RegistBiz and adapts the business callback to
 * the presenter callback, passing data, errors and status codes through one for one.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.regist;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.business.regist.RegistBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import java.io.File;

/**
 * Uploads a picture through RegistBiz and relays the result (OnlinePicUrlDto) to the caller.
 */
public class RegistPresenter {

    private RegistBiz mRegistBiz;

    public RegistPresenter(Context context) {
        mRegistBiz = new RegistBiz();
    }

    /**
     * The caller's callback may be null; each relay checks for that, so the upload still runs and
     * its results are dropped.
     */
    public void submitPic(String type, File file, final IAccountPresenterCallBack registCallBack) {
        // A fresh adapter is made for each call, so overlapping uploads each report to their own
        // callback.
        mRegistBiz.submitPicture(type, file, new IAccountBizCallBack() {
            @Override
            public void dataResult(Object obj) {
                if (registCallBack != null)
                    registCallBack.callbackResult(obj);
            }

            @Override
            public void errerResult(int code, String msg) {
                if (registCallBack != null)
                    registCallBack.onErrer(code, msg);
            }

            @Override
            public void callBackStats(int status) {
                if (registCallBack != null)
                    registCallBack.callBackStats(status);
            }
        });
    }
}
