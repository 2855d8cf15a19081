/*
 * Holds two uncached GET Daos, one that reads the card on record and one that submits a new card.
 * Each public method registers its listener and starts its request. Both listeners send a 200 on,
 * other statuses to onErrer with the error data or the bare status, and transport failures to
 * onErrer through onError.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.YinCardInfo;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * The bank card form: the card on record (api/earning/card_info) and the submission of a new card
 * for review (api/earning/bind_card).
 */
public class BindCardBiz {

    private BazaarGetDao<YinCardInfo> mCardInfoDao;
    private BazaarGetDao<Object> mBindCardDao;

    public BindCardBiz() {
        mCardInfoDao = new BazaarGetDao<YinCardInfo>(Paths.NEWBASEPATH + "api/earning/card_info", YinCardInfo.class, 1);
        // Its answer is typed as a plain Object, since the bind result is reported only through a
        // status.
        mBindCardDao = new BazaarGetDao<Object>(Paths.NEWBASEPATH + "api/earning/bind_card", Object.class, 3);
    }

    public void getYinCardInfo(final IAccountPresenterCallBack callBack) {
        // Without this, a failed request could show an earlier cached card as the current one.
        mCardInfoDao.setNoCache();
        mCardInfoDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    // A 200 passes getData() on as is, and it may be null when the server sent no
                    // data.
                    if (mCardInfoDao.getStatus() == 200) {
                        callBack.callbackResult(mCardInfoDao.getData());
                    } else if (mCardInfoDao.getErrorData() != null) {
                        callBack.onErrer(mCardInfoDao.getErrorData().getCode(), mCardInfoDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mCardInfoDao.getStatus(), "");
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
        mCardInfoDao.asyncDoAPI();
    }

    /**
     * card_front and card_back are the names the upload returned. Success is reported through
     * callBackStats only.
     */
    public void bindCard(String user_id, String user_verify, String card, String bank_title, String bank_oname,
                         String card_account, String card_front, String card_back, final IAccountPresenterCallBack callBack) {
        // This matters most for the submission. With caching, a network failure could replay an
        // earlier successful answer for the same URL as a 200 and report a bind that did not
        // happen.
        mBindCardDao.setNoCache();
        mBindCardDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    // Only the status 200 is passed on; any data in the answer is not read.
                    if (mBindCardDao.getStatus() == 200) {
                        callBack.callBackStats(mBindCardDao.getStatus());
                    } else if (mBindCardDao.getErrorData() != null) {
                        callBack.onErrer(mBindCardDao.getErrorData().getCode(), mBindCardDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mBindCardDao.getStatus(), "");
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
        // Each value is URL-encoded as UTF-8 into the query string. A param whose value is null is
        // dropped from the URL rather than sent empty.
        mBindCardDao.putParams("card", card);
        mBindCardDao.putParams("bank_title", bank_title);
        mBindCardDao.putParams("bank_oname", bank_oname);
        mBindCardDao.putParams("card_account", card_account);
        mBindCardDao.putParams("card_front", card_front);
        mBindCardDao.putParams("card_back", card_back);
        mBindCardDao.asyncDoAPI();
    }
}
