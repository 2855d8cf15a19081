/*
 * Checks for a newer app version and hands the VersionDto to a BaseCallbackPresenter. Each
 * checkVersion call builds a new DAO, registers a listener, adds the version code and starts the
 * request. A 200 status delivers the data as is. Other statuses and failed requests end in onErrer
 * with the most specific code and message available.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.upload;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.VersionDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Asks api/version/check for the newest app version, sending the installed version_code.
 */
public class CheckVersionBiz {

    private BazaarGetDao<VersionDto> mVersionDao;

    public void checkVersion(int versionCode, final BaseCallbackPresenter callBack) {
        mVersionDao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/version/check", VersionDto.class, 1);
        mVersionDao.setNoCache();
        mVersionDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    // Unlike LoginBiz there is no null check here, so callbackResult receives
                    // whatever getData returns at 200.
                    if (mVersionDao.getStatus() == 200) {
                        callBack.callbackResult(mVersionDao.getData());
                    } else if (mVersionDao.getErrorData() != null) {
                        callBack.onErrer(mVersionDao.getErrorData().getCode(), mVersionDao.getErrorData().getMsg());
                    } else {
                        // Example: status 502 with no error payload gives onErrer(502, "").
                        callBack.onErrer(mVersionDao.getStatus(), "");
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
        // The int is sent as decimal text; for example, 42 becomes "42".
        mVersionDao.putParams("version_code", String.valueOf(versionCode));
        mVersionDao.asyncDoAPI();
    }
}
