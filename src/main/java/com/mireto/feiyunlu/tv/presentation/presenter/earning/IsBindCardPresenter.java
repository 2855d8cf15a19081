/*
 * Forwards the check for a bound bank card to IsBindCardBiz with the user's id and verify value.
 * The callback passes through untouched and the Context is unused.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.IsBindCardBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Whether the user has a bank card: a BindBankDto, or null when none has been submitted.
 */
public class IsBindCardPresenter {
    private IsBindCardBiz mIsBindCardBiz;

    public IsBindCardPresenter(Context context) {
        mIsBindCardBiz = new IsBindCardBiz();
    }

    public void isBindCard(String user_id, String user_verify, IAccountPresenterCallBack callBack) {
        // Each call reuses this presenter's single IsBindCardBiz.
        mIsBindCardBiz.isBindCard(user_id, user_verify, callBack);
    }
}
