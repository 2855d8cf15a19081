/*
 * Creates one uncached GET Dao for card_status. Each isBindCard call registers a listener and
 * starts the request without adding params of its own. A 200 sends the data to callbackResult, and
 * anything else goes to onErrer.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.BindBankDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Asks api/earning/card_status for the user's bank card. The server answers no data when no card
 * has been submitted, and callbackResult then gets null.
 */
public class IsBindCardBiz {

    private BazaarGetDao<BindBankDto> mCardStatusDao;

    public IsBindCardBiz() {
        mCardStatusDao = new BazaarGetDao<BindBankDto>(Paths.NEWBASEPATH + "api/earning/card_status", BindBankDto.class, 1);
    }

    public void isBindCard(String user_id, String user_verify, final IAccountPresenterCallBack callBack) {
        // A cached answer could report an old card state after a failed request.
        mCardStatusDao.setNoCache();
        mCardStatusDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    // getData() may be null here, so callers must check it before reading any card
                    // fields.
                    if (mCardStatusDao.getStatus() == 200) {
                        callBack.callbackResult(mCardStatusDao.getData());
                    } else if (mCardStatusDao.getErrorData() != null) {
                        callBack.onErrer(mCardStatusDao.getErrorData().getCode(), mCardStatusDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mCardStatusDao.getStatus(), "");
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
        // No params are set here; the query carries only what the Dao already holds.
        mCardStatusDao.asyncDoAPI();
    }
}
