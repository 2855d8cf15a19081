/*
 * Fetches the earnings detail as a MineShouYiDto for an IAccountPresenterCallBack. The constructor
 * builds the one DAO that every getList call reuses. getList registers a new listener before
 * starting the request, so the listener is in place before any result can be delivered. A 200
 * status hands the data to callbackResult. Any other status becomes onErrer with the error
 * payload's code and message when present, or with the status alone. A failed request becomes
 * onErrer with the Result's code and text.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.MineShouYiDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * The earnings detail (api/earning/income): yesterday's lines in data_1, older ones in data_2.
 */
public class MineYuECostBiz {

    private BazaarGetDao<MineShouYiDto> mIncomeDao;

    public MineYuECostBiz() {
        mIncomeDao = new BazaarGetDao<MineShouYiDto>(Paths.NEWBASEPATH + "api/earning/income", MineShouYiDto.class, 1);
    }

    public void getList(String user_id, String user_verify, final IAccountPresenterCallBack callBack) {
        mIncomeDao.setNoCache();
        mIncomeDao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                // Without a callback the request still runs; its result is simply not delivered.
                if (callBack != null) {
                    if (mIncomeDao.getStatus() == 200) {
                        callBack.callbackResult(mIncomeDao.getData());
                    } else if (mIncomeDao.getErrorData() != null) {
                        callBack.onErrer(mIncomeDao.getErrorData().getCode(), mIncomeDao.getErrorData().getMsg());
                    } else {
                        callBack.onErrer(mIncomeDao.getStatus(), "");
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
        // Nothing is returned here; results come only through the listener registered above.
        mIncomeDao.asyncDoAPI();
    }
}
