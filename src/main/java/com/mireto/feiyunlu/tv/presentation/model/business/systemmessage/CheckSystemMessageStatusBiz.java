/*
 * Reads the user's system message status from api/message/check_system_status and passes it to an
 * IDataCallBack. The constructor registers this object as the listener and turns off the cache,
 * and no request parameters are set. checkSystemMessageStatus just sends the request again.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.systemmessage;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckSystemMessageStatusDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class CheckSystemMessageStatusBiz extends BaseLoadListener {

    private BazaarGetDao<CheckSystemMessageStatusDto>  dao = new BazaarGetDao<CheckSystemMessageStatusDto>(
            Paths.NEWBASEPATH + "api/message/check_system_status", CheckSystemMessageStatusDto.class, 1);
    private IDataCallBack callBack;

    public CheckSystemMessageStatusBiz() {
        dao.registerListener(this);
        dao.setNoCache();
    }

    public void checkSystemMessageStatus(String user_id, String user_verify) {
        dao.asyncDoAPI();
    }

    public void setCallBack(IDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onComplete(IDao.ResultType resultType) {
        super.onComplete(resultType);
        if (callBack != null) {
            Object result = dao.getData();
            // Only a 200 carrying a CheckSystemMessageStatusDto reaches callbackResult, with null
            // as the second argument. Anything else, including a 200 with no data, calls
            // callBackError with the DAO code and a null message.
            if (dao.getCode() == 200 && result != null && result instanceof CheckSystemMessageStatusDto) {
                callBack.callbackResult(result, null);
            } else {
                callBack.callBackError(dao.getCode(), null);
            }
        }
    }

    @Override
    public void onError(Result result) {
        // Failures here carry the Result's own message, unlike the null message sent from
        // onComplete.
        super.onError(result);
        if (callBack != null) {
            callBack.callBackError(result.getCode(), result.getErrmsg());
        }
    }
}
