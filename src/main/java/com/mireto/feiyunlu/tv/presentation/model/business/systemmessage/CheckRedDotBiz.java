/*
 * Asks api/message/new_message with type 7 whether a red dot should be shown and passes the answer
 * to a BaseCallbackBiz. The object listens to its own DAO, which the constructor configures once;
 * checkRedDot only sends it again.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.systemmessage;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.BaseCallbackBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckRedDotDto;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class CheckRedDotBiz extends BaseLoadListener {

    private BazaarGetDao<CheckRedDotDto>  dao = new BazaarGetDao<CheckRedDotDto>(
            Paths.NEWBASEPATH + "api/message/new_message", CheckRedDotDto.class, 1);
    private BaseCallbackBiz callBack;

    public CheckRedDotBiz() {
        dao.putParams("type", 7);
        dao.registerListener(this);
        dao.setNoCache();
    }

    public void checkRedDot() {
        dao.asyncDoAPI();
    }

    /**
     * Must be set before checkRedDot's reply arrives, because with a null callback the reply is
     * ignored.
     */
    public void setCallBack(BaseCallbackBiz callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onComplete(IDao.ResultType resultType) {
        super.onComplete(resultType);
        if (callBack != null) {
            Object result = dao.getData();
            // A 200 whose data is null or not a CheckRedDotDto still counts as an error.
            // errerResult then receives the DAO code, here 200, with a null message.
            if (dao.getCode() == 200 && result != null && result instanceof CheckRedDotDto) {
                callBack.dataResult(result);
            } else {
                callBack.errerResult(dao.getCode(), null);
            }
        }
    }

    @Override
    public void onError(Result result) {
        super.onError(result);
        if (callBack != null) {
            callBack.errerResult(result.getCode(), result.getErrmsg());
        }
    }
}
