/*
 * Loads withdrawal records page by page and forwards each page, as a ListRechargeRecordDto, to an
 * IAccountPresenterCallBack. The class listens to its own DAO. The constructor sets the page size,
 * the no-cache setting and the registration once, leaving firstLoad and nextLoad to start requests
 * only. setCallBack must come before loading, since a completion that finds no callback is
 * dropped. A 200 status goes to callbackResult. Other statuses and failed requests go to onErrer
 * with the most specific code and message available.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.ListRechargeRecordDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.page.PagePresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Withdrawal records (api/earning/withdraw_record), newest first, page by page.
 */
public class RechargeRecordBiz extends BaseLoadListener {

    private BazaarGetDao<ListRechargeRecordDto> mRecordDao;
    /**
     * Read at each completion, so it may be set or replaced between loads.
     */
    private IAccountPresenterCallBack callBack;

    public RechargeRecordBiz() {
        mRecordDao = new BazaarGetDao<ListRechargeRecordDto>(Paths.NEWBASEPATH + "api/earning/withdraw_record", ListRechargeRecordDto.class, 1);
        // Pages of PagePresenter.LIMIT, the size the screens use to tell whether more may follow.
        mRecordDao.putParams(PagePresenter.LIMIT_KEY, PagePresenter.LIMIT);
        mRecordDao.setNoCache();
        mRecordDao.registerListener(this);
    }

    public void setCallBack(IAccountPresenterCallBack callBack) {
        this.callBack = callBack;
    }

    public void firstLoad() {
        mRecordDao.startTask();
    }

    public void nextLoad() {
        mRecordDao.nextTask();
    }

    @Override
    public void onComplete(IDao.ResultType resultType) {
        super.onComplete(resultType);
        if (callBack != null) {
            if (mRecordDao.getStatus() == 200) {
                callBack.callbackResult(mRecordDao.getData());
            } else if (mRecordDao.getErrorData() != null) {
                callBack.onErrer(mRecordDao.getErrorData().getCode(), mRecordDao.getErrorData().getMsg());
            } else {
                // Example: status 404 with no error payload reaches the callback as onErrer(404,
                // "").
                callBack.onErrer(mRecordDao.getStatus(), "");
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
}
