/*
 * Thin presenter that forwards a request for one day's anchor ranking to AnchorRankBiz, which
 * reports to the given callback. The Context argument is not kept.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.AnchorRankBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * The anchor ranking of one day; the result arrives as a ScoreTopDto.
 */
public class AnchorRankPresenter {
    private AnchorRankBiz mAnchorRankBiz;

    public AnchorRankPresenter(Context context) {
        mAnchorRankBiz = new AnchorRankBiz();
    }

    /**
     * @param date the day, "yyyy-MM-dd" or "y-M-d"
     */
    public void getAnchorRank(String user_id, String user_verify, String date, IAccountPresenterCallBack callBack) {
        // The callback is passed through unchanged, so every result and error comes from
        // AnchorRankBiz.
        mAnchorRankBiz.getAnchorRank(user_id, user_verify, date, callBack);
    }
}
