/*
 * Forwards a query for one user's live durations on a given day to OnLiveTimeBiz, which answers
 * the caller's callback directly. The Context is unused.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.earning;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.earning.OnLiveTimeBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

/**
 * Live durations; the result arrives as an OnLiveTimeDto.
 */
public class OnLiveTimePresenter {
    private OnLiveTimeBiz mOnLiveTimeBiz;

    public OnLiveTimePresenter(Context context) {
        mOnLiveTimeBiz = new OnLiveTimeBiz();
    }

    /**
     * @param date the day counted as today, empty for the current day
     */
    public void getOnLiveTime(String user_id, String user_verify, String date, IAccountPresenterCallBack callBack) {
        // The date is passed on exactly as given, so an empty string reaches OnLiveTimeBiz
        // unchanged.
        mOnLiveTimeBiz.getOnLiveTime(user_id, user_verify, date, callBack);
    }
}
