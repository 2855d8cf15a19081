/*
 * Forwards the bank card form's two requests, reading the card on record and submitting a new
 * card, to the BindCardBiz this presenter creates. Results go straight to the callback the caller
 * supplies.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.BindCardBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * The bank card form: the card on record (YinCardInfo) and the submission of a new card.
 */
public class BindCardPresenter {
    private BindCardBiz mBindCardBiz;

    public BindCardPresenter(Context context) {
        mBindCardBiz = new BindCardBiz();
    }

    /**
     * Unlike getData, no user id or verify value is passed here; only the callback is handed on.
     */
    public void getYinCardInfo(IAccountPresenterCallBack callBack) {
        mBindCardBiz.getYinCardInfo(callBack);
    }

    /**
     * Submits a card for review; success arrives through callBackStats.
     */
    public void getData(String user_id, String user_verify, String card, String bank_title, String bank_oname,
                        String card_account, String card_front, String card_back, IAccountPresenterCallBack callBack) {
        // The arguments are handed to bindCard in the order they arrive; the presenter does not
        // read or check any of them.
        mBindCardBiz.bindCard(user_id, user_verify, card, bank_title, bank_oname, card_account, card_front, card_back, callBack);
    }
}
