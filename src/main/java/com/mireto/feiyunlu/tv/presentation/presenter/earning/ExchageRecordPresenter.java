/*
 * Attaches one callback to an ExchageRecordBiz at construction and then drives its paging.
 * firstLoad starts over and nextPage asks for the following page; both report to that callback.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.ExchageRecordBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Pages the coin exchange records; each page arrives as a List of ExchageRecordDto.
 */
public class ExchageRecordPresenter {
    private ExchageRecordBiz mRecordBiz;

    public ExchageRecordPresenter(IAccountPresenterCallBack callBack) {
        mRecordBiz = new ExchageRecordBiz();
        mRecordBiz.setCallBack(callBack);
    }

    public void firstLoad() {
        mRecordBiz.firstLoad();
    }

    public void nextPage() {
        // The method is named nextPage here but calls nextLoad on the business object.
        mRecordBiz.nextLoad();
    }
}
