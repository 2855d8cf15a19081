/*
 * Fetches the earnings summary and reports it to an IAccountPresenterCallBack. One DAO, built in
 * the constructor, serves every getAnchorMess call. Each call registers a new listener on that DAO
 * and then starts the request. The listener splits the outcome three ways. Status 200 passes the
 * NewMineEarningDto to callbackResult. Any other status goes to onErrer with the error payload's
 * code and message, or with the bare status. A failed request goes to onErrer with the Result's
 * code and text.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewMineEarningDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * The earnings hub: yesterday's income, the balance and the texts of the sub-screens (api/earning/summary).
 */
public class MineEarningBiz {

    private BazaarGetDao<NewMineEarningDto> mEarningDao;

    public MineEarningBiz() {
        mEarningDao = new BazaarGetDao<NewMineEarningDto>(Paths.NEWBASEPATH + "api/earning/summary", NewMineEarningDto.class, 1);
    }

    public void getAnchorMess(String user_id, String user_verify, final IAccountPresenterCallBack callBack) {
        mEarningDao.setNoCache();
        mEarningDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                // A null callback is allowed: the request still runs and its outcome is dropped.
                if (callBack != null) {
                    if (mEarningDao.getStatus() == 200) {
                        callBack.callbackResult(mEarningDao.getData());
                    } else if (mEarningDao.getErrorData() != null) {
                        callBack.onErrer(mEarningDao.getErrorData().getCode(), mEarningDao.getErrorData().getMsg());
                    } else {
                        // With no error payload, a status such as 500 arrives as onErrer(500, "").
                        callBack.onErrer(mEarningDao.getStatus(), "");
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
        mEarningDao.asyncDoAPI();
    }
}
