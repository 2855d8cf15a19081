/*
 * Loads the online-service QQ groups as an OnliveServiceDto for a BaseCallbackPresenter. Each
 * getQun call creates a new DAO, registers a listener on it and starts the request. Status 200
 * passes the data to callbackResult with no null check. Any other status goes to onErrer with the
 * error payload's code and message, or the bare status. Failed requests go to onErrer with the
 * Result's code and text.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.setting;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnliveServiceDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Loads the online-service QQ groups from api/setting/qqgroup.
 */
public class QQunBiz {

    private BazaarGetDao<OnliveServiceDto> mQunDao;

    public void getQun(final BaseCallbackPresenter callBack) {
        // A fresh DAO per call means no listener or parameter from an earlier call is carried into
        // this one.
        mQunDao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/setting/qqgroup", OnliveServiceDto.class, 1);
        mQunDao.setNoCache();
        mQunDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    if (mQunDao.getStatus() == 200) {
                        callBack.callbackResult(mQunDao.getData());
                    } else if (mQunDao.getErrorData() != null) {
                        callBack.onErrer(mQunDao.getErrorData().getCode(), mQunDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mQunDao.getStatus(), "");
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
        mQunDao.asyncDoAPI();
    }
}
