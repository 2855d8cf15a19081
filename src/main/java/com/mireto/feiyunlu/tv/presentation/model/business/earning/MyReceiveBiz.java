/*
 * Loads the coin history one page at a time and forwards each page to an
 * IAccountPresenterCallBack. The class is its own listener. The constructor fixes the page size,
 * the no-cache setting and the listener registration once, so firstLoad and nextLoad only start
 * requests. Callers must set the callback before loading, because a page that completes while it
 * is null is dropped. At status 200 each completion yields a MyReceiveDto through callbackResult.
 * Otherwise it goes to onErrer with the error payload's code and message, or with the bare status.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.earning;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.MyReceiveDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.page.PagePresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * The coin history (api/earning/coin_record), newest first, page by page, with the user's coin counters on every page.
 */
public class MyReceiveBiz extends BaseLoadListener {

    private BazaarGetDao<MyReceiveDto> mReceiveDao;
    /**
     * Set by setCallBack and read on every completion, so replacing it changes who receives pages
     * still in flight.
     */
    private IAccountPresenterCallBack callBack;

    public MyReceiveBiz() {
        mReceiveDao = new BazaarGetDao<MyReceiveDto>(Paths.NEWBASEPATH + "api/earning/coin_record", MyReceiveDto.class, 1);
        // Pages of PagePresenter.LIMIT, the size the screens use to tell whether more may follow.
        mReceiveDao.putParams(PagePresenter.LIMIT_KEY, PagePresenter.LIMIT);
        mReceiveDao.setNoCache();
        mReceiveDao.registerListener(this);
    }

    public void setCallBack(IAccountPresenterCallBack callBack) {
        this.callBack = callBack;
    }

    public void firstLoad() {
        mReceiveDao.startTask();
    }

    public void nextLoad() {
        mReceiveDao.nextTask();
    }

    @Override
    public void onComplete(IDao.ResultType resultType) {
        super.onComplete(resultType);
        if (callBack != null) {
            if (mReceiveDao.getStatus() == 200) {
                callBack.callbackResult(mReceiveDao.getData());
            } else if (mReceiveDao.getErrorData() != null) {
                callBack.onErrer(mReceiveDao.getErrorData().getCode(), mReceiveDao.getErrorData().getMsg());
            } else {
                callBack.onErrer(mReceiveDao.getStatus(), "");
            }
        }
    }

    @Override
    public void onError(Result result) {
        // Request failures reach the same callback with the Result's code and message.
        super.onError(result);
        if (callBack != null) {
            callBack.onErrer(result.getCode(), result.getErrmsg());
        }
    }
}
