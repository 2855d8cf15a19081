/*
 * Sends the system push setting to api/message/set_system_push and reports only whether it
 * succeeded. Each call puts closepush on the shared DAO and sends the request, and this object is
 * the DAO's listener.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.systemmessage;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class SetSystemMessageStatusBiz extends BaseLoadListener {

    private BazaarGetDao<Object>  dao = new BazaarGetDao<Object>(
            Paths.NEWBASEPATH + "api/message/set_system_push", Object.class, 3);
    private IDataCallBack callBack;

    public SetSystemMessageStatusBiz() {
        dao.registerListener(this);
        dao.setNoCache();
    }

    public void setSystemMessageStatus(String user_id, String user_verify, int closepush) {
        // closepush is put before asyncDoAPI on every call, so each request carries the value
        // passed to that call.
        dao.putParams("closepush", closepush);
        dao.asyncDoAPI();
    }

    public void setCallBack(IDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onComplete(IDao.ResultType resultType) {
        super.onComplete(resultType);
        if (callBack != null) {
            // No payload is read. A 200 calls callbackResult(null, null), and any other code calls
            // callBackError with that code and a null message.
            if (dao.getCode() == 200) {
                callBack.callbackResult(null, null);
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
