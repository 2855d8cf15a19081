/*
 * Relays results from a HostBiz to one registered callback. The constructor registers this object
 * as the biz callback, loadUrl starts the biz load, and callbackResult and onErrer pass each
 * result or error on to the presenter callback when one is set.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.flash;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.flash.HostBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

public class HostPresenter implements BaseCallbackPresenter {

    private HostBiz mHostBiz;
    private BaseCallbackPresenter mCallback;

    public HostPresenter(Context context) {
        mHostBiz = new HostBiz(context);
        mHostBiz.setOnBizCalLBack(this);
    }

    public void loadUrl() {
        mHostBiz.startLoadUrl();
    }

    public void setOnPresenterCalLBack(BaseCallbackPresenter calLBack) {
        this.mCallback = calLBack;
    }

    @Override
    public boolean callbackResult(Object obj) {
        // Results that arrive before setOnPresenterCalLBack is called are dropped, not queued.
        if (null != mCallback) {
            mCallback.callbackResult(obj);
        }
        // Always returns false, whatever the forwarded callback returns.
        return false;
    }

    @Override
    public void onErrer(int errerCode, String error) {
        if (null != mCallback) {
            mCallback.onErrer(errerCode, error);
        }
    }

}
