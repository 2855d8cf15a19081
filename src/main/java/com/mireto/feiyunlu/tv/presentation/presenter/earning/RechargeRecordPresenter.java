package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.RechargeRecordBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Pages the withdrawal records; each page arrives as a ListRechargeRecordDto.
 */
public class RechargeRecordPresenter {
    private Context mContext;
    private RechargeRecordBiz mRecordBiz;

    public RechargeRecordPresenter(Context context, IAccountPresenterCallBack callBack) {
        this.mContext = context;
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
