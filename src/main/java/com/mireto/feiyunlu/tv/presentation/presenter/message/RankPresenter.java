/*
 * Relays paged rank data. It creates a RankBiz for one room and rank type, registers itself as
 * that RankBiz's callback, and passes each result or error on to the IDataCallBack the caller
 * sets. firstLoad and nextLoad hand the loading to RankBiz.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import com.mireto.feiyunlu.tv.module.network.Page;
import com.mireto.feiyunlu.tv.presentation.model.business.rank.RankBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

public class RankPresenter implements IDataCallBack {
    private RankBiz mRankBiz;
    IDataCallBack mCallBack;

    public RankPresenter(String room_id, String type) {
        mRankBiz = new RankBiz(room_id, type);
        mRankBiz.setCallBack(this);
    }

    public void setCallBack(IDataCallBack iDataCallBack) {
        this.mCallBack = iDataCallBack;
    }

    public void firstLoad() {
        mRankBiz.firstLoad();
    }

    public void nextLoad() {
        mRankBiz.nextLoad();

    }
    @Override
    public boolean callbackResult(Object obj, Page p) {
        // Results or errors that arrive before setCallBack is called are dropped.
        if (mCallBack != null) {
            mCallBack.callbackResult(obj, p);
        }
        // Always returns false, whatever the downstream callback returns.
        return false;
    }
    @Override
    public void callBackError(int code, String msg) {
        if (mCallBack != null) {
            mCallBack.callBackError(code, msg);
        }
    }

}
