package com.mireto.feiyunlu.tv.presentation.presenter.personcenter;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.personcenter.BindNumberBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Passes a bind-number request to BindNumberBiz. The caller's callback is wrapped so that errors,
 * results and status codes are relayed only when that callback is not null.
 */
public class BindNumberPresenter {
    private Context mContext;
    private BindNumberBiz mBindNumberBiz;

    public BindNumberPresenter(Context mContext) {
        this.mContext = mContext;
        mBindNumberBiz = new BindNumberBiz();
    }

    /**
     * Arguments go to BindNumberBiz unchanged and in the same order. A null callback is allowed
     * and simply receives nothing.
     */
    public void bindNum(String user_id,
                        String user_verify, String mobile, String code,
                        final IAccountPresenterCallBack registCallBack) {
        mBindNumberBiz.bindNum(user_id,
                user_verify, mobile, code,
                new IAccountPresenterCallBack() {

                    @Override
                    public void onErrer(int errcode, String errmsg) {
                        if (registCallBack != null) {
                            registCallBack.onErrer(errcode, errmsg);
                        }
                    }

                    @Override
                    public boolean callbackResult(Object object) {
                        if (registCallBack != null) {
                            registCallBack.callbackResult(object);
                        }
                        return false;
                    }

                    @Override
                    public void callBackStats(int status) {
                        if (registCallBack != null) {
                            registCallBack.callBackStats(status);
                        }
                    }
                });
    }
}
