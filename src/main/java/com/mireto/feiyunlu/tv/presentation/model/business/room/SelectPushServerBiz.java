/*
 * Sends the chosen push server for the live room and reports success or failure to an
 * IAccountBizCallBack. The callback is passed in on each call rather than stored on the object,
 * and the anonymous listener captures it together with that call's DAO.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.room;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * <p/>
 * Biz：选择推流服务器
 */
public class SelectPushServerBiz {

    private BazaarGetDao<Object> mSelectPushServerDao;

    /**
     * Sends choiceName as live_drive to api/room/set. Each call builds a new DAO and a new
     * listener, which reads its own DAO even after a later call has replaced the field.
     */
    public void selectPushServer(String roomUserId, String userVerify, final String choiceName, final IAccountBizCallBack selectPushServerBizCallBack) {
        final BazaarGetDao<Object> dao = new BazaarGetDao<Object>(
                Paths.NEWBASEPATH + "api/room/set", Object.class, 3);
        mSelectPushServerDao = dao;
        // The listener must be in place before asyncDoAPI runs so that the reply is delivered to
        // it.
        mSelectPushServerDao.setNoCache();
        mSelectPushServerDao.registerListener(new BaseLoadListener() {
            @Override
            public void onError(Result result) {
                super.onError(result);
                if (selectPushServerBizCallBack != null) {
                    selectPushServerBizCallBack.errerResult(result.getCode(), result.getErrmsg());
                }
            }

            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (selectPushServerBizCallBack != null) {
                    // Success is judged by getStatus, not getCode, and is reported as
                    // callBackStats(200) with no payload. Otherwise the error data's code and
                    // message go to errerResult, or the DAO code with an empty message when there
                    // is no error data.
                    if (dao.getStatus() == 200) {
                        selectPushServerBizCallBack.callBackStats(200);
                    } else {
                        if (dao.getErrorData() != null) {
                            selectPushServerBizCallBack.errerResult(dao.getErrorData().getCode(), dao.getErrorData().getMsg());
                        } else {
                            selectPushServerBizCallBack.errerResult(dao.getCode(), "");
                        }
                    }
                }
            }
        });

        // The chosen server name must be put before asyncDoAPI sends the request.
        mSelectPushServerDao.putParams("live_drive", choiceName);
        mSelectPushServerDao.asyncDoAPI();
    }
}
