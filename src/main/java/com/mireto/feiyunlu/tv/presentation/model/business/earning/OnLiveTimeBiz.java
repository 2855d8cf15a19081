/*
 * Fetches live durations as an OnLiveTimeDto for an IAccountPresenterCallBack. The DAO is built
 * once and reused. Each getOnLiveTime call registers a fresh listener, sets the date parameter and
 * then starts the request. The listener maps status 200 to callbackResult, and any other status to
 * onErrer with the error payload's code and message or the bare status. A failed request goes to
 * onErrer with the Result's code and text.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnLiveTimeDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Live durations of the day given (empty = today), the day before and that month (api/earning/live_time).
 */
public class OnLiveTimeBiz {

    private BazaarGetDao<OnLiveTimeDto> mLiveTimeDao;

    public OnLiveTimeBiz() {
        mLiveTimeDao = new BazaarGetDao<OnLiveTimeDto>(Paths.NEWBASEPATH + "api/earning/live_time", OnLiveTimeDto.class, 1);
    }

    public void getOnLiveTime(String user_id, String user_verify, String date, final IAccountPresenterCallBack callBack) {
        mLiveTimeDao.setNoCache();
        mLiveTimeDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                // A null callback leaves the request running with no one told of its outcome.
                if (callBack != null) {
                    if (mLiveTimeDao.getStatus() == 200) {
                        callBack.callbackResult(mLiveTimeDao.getData());
                    } else if (mLiveTimeDao.getErrorData() != null) {
                        callBack.onErrer(mLiveTimeDao.getErrorData().getCode(), mLiveTimeDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mLiveTimeDao.getStatus(), "");
                    }
                }
            }

            @Override
            public void onError(Result result) {
                super.onError(result);
                if (callBack != null) {
                    callBack.onErrer(result.getCode(), result.getErrmsg());
                }
            }
        });
        // Set on every call because the DAO is shared; the date goes out as given, with no
        // formatting or null check here.
        mLiveTimeDao.putParams("date", date);
        mLiveTimeDao.asyncDoAPI();
    }
}
