/*
 * Loads pages of system messages from api/message/get_system and passes each page's list to an
 * IDataCallBack. The constructor sets the page size from PagePresenter, registers this object as
 * the listener and turns off the cache. firstLoad and nextLoad then drive the DAO's startTask and
 * nextTask. Both kinds of load finish in the same onComplete, so the callback cannot tell a first
 * page from a later one.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.systemmessage;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.ListSystemMessageDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.page.PagePresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class SystemMessageBiz extends BaseLoadListener {

    private BazaarGetDao<ListSystemMessageDto>  systemMessageDao = new BazaarGetDao<ListSystemMessageDto>(Paths.NEWBASEPATH
            + "api/message/get_system", ListSystemMessageDto.class, 1);
    private IDataCallBack callBack;

    public SystemMessageBiz(String user_id, String user_verify) {
        // The page size is set once here and applies to every later load on this DAO.
        systemMessageDao.putParams(PagePresenter.LIMIT_KEY, PagePresenter.LIMIT);
        systemMessageDao.registerListener(this);
        systemMessageDao.setNoCache();
    }

    public void setCallBack(IDataCallBack callBack) {
        this.callBack = callBack;
    }

    public void firstLoad() {
        // Both loads report through onComplete or onError, so setCallBack should run before either
        // is called.
        systemMessageDao.startTask();
    }

    public void nextLoad() {
        systemMessageDao.nextTask();
    }

    @Override
    public void onComplete(IDao.ResultType resultType) {
        super.onComplete(resultType);
        if (callBack != null) {
            // On 200 the callback receives the DTO's getList(), or null when the DAO holds no DTO.
            if (systemMessageDao.getCode() == 200) {
                ListSystemMessageDto result = systemMessageDao.getData();
                if (result != null && result instanceof ListSystemMessageDto) {
                    callBack.callbackResult(systemMessageDao.getData().getList(), null);
                } else {
                    callBack.callbackResult(null, null);
                }
            } else {
                // Errors prefer the error data's code and message. Without error data, the DAO
                // code goes out with an empty message, for example callBackError(404, "").
                if (systemMessageDao.getErrorData() != null) {
                    callBack.callBackError(systemMessageDao.getErrorData().getCode(), systemMessageDao.getErrorData().getMsg());
                } else {
                    callBack.callBackError(systemMessageDao.getCode(), "");
                }
            }
        }
    }

    @Override
    public void onError(Result result) {
        super.onError(result);
        if (callBack != null) {
            callBack.callBackError(result.getCode(), result.getErrmsg());
        }
    }
}
