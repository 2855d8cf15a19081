/*
 * Pages the coin history through MyReceiveBiz. The callback is attached once in the constructor;
 * firstLoad then restarts from the first page and nextPage continues from there. Every page
 * reaches that single callback.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.MyReceiveBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Pages the coin history; each page arrives as a MyReceiveDto.
 */
public class MyReceivePresenter {
    private MyReceiveBiz mReceiveBiz;

    public MyReceivePresenter(Context context, IAccountPresenterCallBack callBack) {
        mReceiveBiz = new MyReceiveBiz();
        mReceiveBiz.setCallBack(callBack);
    }

    public void firstLoad() {
        mReceiveBiz.firstLoad();
    }

    public void nextPage() {
        mReceiveBiz.nextLoad();
    }
}
