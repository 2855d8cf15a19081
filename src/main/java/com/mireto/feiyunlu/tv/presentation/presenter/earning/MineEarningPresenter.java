/*
 * Asks MineEarningBiz for one user's earnings hub data and lets it report straight to the caller's
 * callback. The constructor's Context is not stored.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.MineEarningBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * The earnings hub; the result arrives as a NewMineEarningDto.
 */
public class MineEarningPresenter {
    private MineEarningBiz mMineEarningBiz;

    public MineEarningPresenter(Context context) {
        mMineEarningBiz = new MineEarningBiz();
    }

    public void getAnchorMess(String user_id, String user_verify, IAccountPresenterCallBack callBack) {
        // No wrapper is placed around the callback; the business object calls it directly.
        mMineEarningBiz.getAnchorMess(user_id, user_verify, callBack);
    }
}
