/*
 * Pages the withdrawal records. The constructor attaches the caller's callback to a fresh
 * RechargeRecordBiz; firstLoad starts the list again and nextLoad fetches the page after the last
 * one. Every page arrives at that callback.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.RechargeRecordBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Pages the withdrawal records; each page arrives as a ListRechargeRecordDto.
 */
public class RechargeRecordPresenter {
    private RechargeRecordBiz mRecordBiz;

    public RechargeRecordPresenter(Context context, IAccountPresenterCallBack callBack) {
        mRecordBiz = new RechargeRecordBiz();
        mRecordBiz.setCallBack(callBack);
    }

    public void firstLoad() {
        mRecordBiz.firstLoad();
    }

    public void nextLoad() {
        mRecordBiz.nextLoad();
    }
}
