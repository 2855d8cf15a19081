/*
 * Passes the user's id and verify value to MineYuECostBiz.getList to fetch the earnings detail,
 * and the caller's callback receives the result directly. The Context is ignored.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.MineYuECostBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * The earnings detail; the result arrives as a MineShouYiDto.
 */
public class MineYuECostPresenter {
    private MineYuECostBiz mMineYuECostBiz;

    public MineYuECostPresenter(Context context) {
        mMineYuECostBiz = new MineYuECostBiz();
    }

    public void getList(String user_id, String user_verify, IAccountPresenterCallBack callBack) {
        mMineYuECostBiz.getList(user_id, user_verify, callBack);
    }
}
