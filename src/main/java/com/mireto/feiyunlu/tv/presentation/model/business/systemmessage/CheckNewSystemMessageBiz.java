/*
 * Checks api/message/new_message for new system messages and passes the result to an
 * IDataCallBack. The constructor fixes the type parameter, registers this object as the DAO
 * listener and turns off the cache. After setCallBack, each hasNewSystemMessage call sends the
 * same request again.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.systemmessage;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckSystemMessageDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class CheckNewSystemMessageBiz extends BaseLoadListener {

    private static final int TYPE_SYSTEM_MESSAGE = 1;
    private static final int TYPE_PLAYER_MESSAGE = 2;
    private BazaarGetDao<CheckSystemMessageDto>  dao = new BazaarGetDao<CheckSystemMessageDto>(
            Paths.NEWBASEPATH + "api/message/new_message", CheckSystemMessageDto.class, 1);
    private IDataCallBack callBack;

    public CheckNewSystemMessageBiz() {
        // Type is always TYPE_SYSTEM_MESSAGE, which is 1. CheckRedDotBiz uses the same endpoint
        // with type 7.
        dao.putParams("type", TYPE_SYSTEM_MESSAGE);
        dao.registerListener(this);
        dao.setNoCache();
    }

    public void hasNewSystemMessage(String user_id, String user_verify) {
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
            // Success needs all three conditions: code 200, non-null data, and data that is a
            // CheckSystemMessageDto. A 200 with null data is reported as callBackError(200, null),
            // and the message is always null on this path.
            if (dao.getCode() == 200 && result != null && result instanceof CheckSystemMessageDto) {
                callBack.callbackResult(result, null);
            } else {
                callBack.callBackError(dao.getCode(), null);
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
