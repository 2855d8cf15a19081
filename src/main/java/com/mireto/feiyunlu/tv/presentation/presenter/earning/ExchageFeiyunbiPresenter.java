/*
 * Relays a coin-to-money exchange request to ExchageFeiyunbiBiz. The presenter keeps no state
 * beyond that business object and ignores the Context it is given.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.ExchageFeiyunbiBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Exchanges coins for money; success arrives through callBackStats.
 */
public class ExchageFeiyunbiPresenter {
    private ExchageFeiyunbiBiz mExchangeBiz;

    public ExchageFeiyunbiPresenter(Context context) {
        mExchangeBiz = new ExchageFeiyunbiBiz();
    }

    public void getData(String user_id, String user_verify, String virtual_gain, IAccountPresenterCallBack callBack) {
        // virtual_gain is forwarded as the caller's string, without parsing or checking.
        mExchangeBiz.exchange(user_id, user_verify, virtual_gain, callBack);
    }
}
