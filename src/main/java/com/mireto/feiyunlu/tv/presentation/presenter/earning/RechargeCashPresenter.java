/*
 * Sends a withdrawal application for the user through RechargeCashBiz.getCash. The caller's
 * callback receives the outcome directly, and the Context argument is not kept.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.RechargeCashBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Withdrawal application; success arrives through callBackStats.
 */
public class RechargeCashPresenter {
    private RechargeCashBiz mRechargeCashBiz;

    public RechargeCashPresenter(Context context) {
        mRechargeCashBiz = new RechargeCashBiz();
    }

    public void getCash(String user_id, String user_verify, IAccountPresenterCallBack callBack) {
        mRechargeCashBiz.getCash(user_id, user_verify, callBack);
    }
}
