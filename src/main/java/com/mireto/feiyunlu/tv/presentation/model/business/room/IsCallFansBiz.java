/*
 * Asks api/message/check whether fans should be called and passes the answer to a presenter
 * callback. The class is its own DAO listener: the constructor registers it, isCallFans stores the
 * callback and sends the request, and onComplete or onError reports back.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.room;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.IsCallFansDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class IsCallFansBiz extends BaseLoadListener {

    private BazaarGetDao<IsCallFansDto> dao = new BazaarGetDao<IsCallFansDto>(Paths.NEWBASEPATH
            + "api/message/check", IsCallFansDto.class, 1);
    private BaseCallbackPresenter mCallback;

    public IsCallFansBiz() {
        dao.registerListener(this);
        initParams();
    }

    /**
     * Each call replaces the stored callback, so if two requests overlap, both replies go to
     * whichever callback is stored when they arrive.
     */
    public void isCallFans(BaseCallbackPresenter callback) {
        this.mCallback = callback;
        dao.setNoCache();
        dao.asyncDoAPI();

    }

    private void initParams() {
    }

    @Override
    public void onComplete(IDao.ResultType resultType) {
        super.onComplete(resultType);
        if (mCallback != null) {
            // A 200 passes dao.getData() on unchecked. Otherwise the error data's code and message
            // are used, or the DAO code with an empty message when there is no error data.
            if (dao.getCode() == 200) {
                mCallback.callbackResult(dao.getData());
            } else {
                if (dao.getErrorData() != null) {
                    mCallback.onErrer(dao.getErrorData().getCode(), dao.getErrorData().getMsg());
                } else {
                    mCallback.onErrer(dao.getCode(), "");
                }
            }
        }
    }

    @Override
    public void onError(Result result) {
        super.onError(result);
        if (mCallback != null) {
            mCallback.onErrer(result.getCode(), result.getErrmsg());
        }
    }
}
