/*
 * Wraps one uncached BazaarGetDao for anchor_rank. Each getAnchorRank call registers a listener,
 * sets the date param and starts the async request. A status of 200 sends getData() to
 * callbackResult. Otherwise onErrer gets the error data's code and message, or the bare status
 * with an empty message. A transport failure reaches onError with the Result's code and message.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.ScoreTopDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Loads the anchor ranking of one day from api/earning/anchor_rank.
 */
public class AnchorRankBiz {

    private BazaarGetDao<ScoreTopDto> mRankDao;

    public AnchorRankBiz() {
        // The URL is fixed here from the NEWBASEPATH value at construction time.
        mRankDao = new BazaarGetDao<ScoreTopDto>(Paths.NEWBASEPATH + "api/earning/anchor_rank", ScoreTopDto.class, 1);
    }

    public void getAnchorRank(String user_id, String user_verify, String date, final IAccountPresenterCallBack callBack) {
        // With caching on, a failed request could come back as an old day's cached ranking for the
        // same URL.
        mRankDao.setNoCache();
        mRankDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    // The HTTP-level status decides success; the error data is consulted only when
                    // it is not 200.
                    if (mRankDao.getStatus() == 200) {
                        callBack.callbackResult(mRankDao.getData());
                    } else if (mRankDao.getErrorData() != null) {
                        callBack.onErrer(mRankDao.getErrorData().getCode(), mRankDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mRankDao.getStatus(), "");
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
        // The date goes into the query string, URL-encoded by buildUrl. A null date is left out of
        // the URL.
        mRankDao.putParams("date", date);
        mRankDao.asyncDoAPI();
    }
}
