/*
 * Wraps one uncached GET Dao for the exchange endpoint. exchange registers a listener, puts
 * virtual_gain and starts the request. A 200 becomes callBackStats(200). Any other status becomes
 * onErrer with the error data's code and message, or the status and an empty message. Transport
 * failures go to onErrer through onError.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Exchanges coins for money (api/earning/exchange); 2000 coins make 1 yuan.
 */
public class ExchageFeiyunbiBiz {

    private BazaarGetDao<Object> mExchangeDao;

    public ExchageFeiyunbiBiz() {
        // Its answer is typed as a plain Object because no answer data is read.
        mExchangeDao = new BazaarGetDao<Object>(Paths.NEWBASEPATH + "api/earning/exchange", Object.class, 3);
    }

    public void exchange(String user_id, String user_verify, String virtual_gain, final IAccountPresenterCallBack callBack) {
        // Needed for a money operation. With caching, a failed request could replay an earlier
        // successful exchange answer for the same amount, parsed as a 200, and report an exchange
        // that did not take place.
        mExchangeDao.setNoCache();
        mExchangeDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callBack != null) {
                    // Success carries no data, so it is reported through callBackStats only.
                    if (mExchangeDao.getStatus() == 200) {
                        callBack.callBackStats(mExchangeDao.getStatus());
                    } else if (mExchangeDao.getErrorData() != null) {
                        callBack.onErrer(mExchangeDao.getErrorData().getCode(), mExchangeDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mExchangeDao.getStatus(), "");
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
        // The amount is sent as given, in the query string. A null amount is left out of the URL
        // entirely.
        mExchangeDao.putParams("virtual_gain", virtual_gain);
        mExchangeDao.asyncDoAPI();
    }
}
