/*
 * Requests the QQ group list from QQunBiz and relays the result or error to an
 * IAccountPresenterCallBack through a BaseCallbackPresenter adapter.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.setting;

import com.mireto.feiyunlu.tv.presentation.model.business.setting.QQunBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Loads the online-service QQ groups; the caller gets callbackResult(OnliveServiceDto).
 */
public class QQunPresenter {

    private QQunBiz mQQunBiz;

    public QQunPresenter() {
        mQQunBiz = new QQunBiz();
    }

    public void getQun(final IAccountPresenterCallBack callBack) {
        mQQunBiz.getQun(new BaseCallbackPresenter() {
            @Override
            public boolean callbackResult(Object obj) {
                if (callBack != null)
                    callBack.callbackResult(obj);
                // The adapter always returns false, and a null caller callback means the result is
                // simply dropped.
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                if (callBack != null)
                    callBack.onErrer(code, msg);
            }
        });
    }
}
