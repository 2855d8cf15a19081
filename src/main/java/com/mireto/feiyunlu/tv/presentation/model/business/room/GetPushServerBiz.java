package com.mireto.feiyunlu.tv.presentation.model.business.room;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.dto.PushServerListDto;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * 获取推流服务器地址
 */
public class GetPushServerBiz {

    private BazaarGetDao<PushServerListDto> mGetPushServerDao;

    public void getPushServer( final IAccountBizCallBack getPushServerBizCallBack){
        // A new DAO is built on every call, so each request has its own listener.
        mGetPushServerDao =new BazaarGetDao<PushServerListDto>(Paths.NEWBASEPATH+"api/live/live_drive", PushServerListDto.class, 1);
        mGetPushServerDao.setNoCache();
        mGetPushServerDao.registerListener(new BaseLoadListener(){

            @Override
            public void onError(Result result) {
                super.onError(result);
                if (getPushServerBizCallBack!=null){
                    getPushServerBizCallBack.errerResult(result.getCode(),result.getErrmsg());
                }

            }

            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (getPushServerBizCallBack!=null){
                    // Code 200 passes getData() to dataResult. Any other code is reported only
                    // when error data exists. Without error data the callback hears nothing.
                    if (mGetPushServerDao.getCode()==200){
                        getPushServerBizCallBack.dataResult(mGetPushServerDao.getData());

                    }else if(mGetPushServerDao.getErrorData()!=null){
                        getPushServerBizCallBack.errerResult(mGetPushServerDao.getErrorData().getCode(),mGetPushServerDao.getErrorData().getMsg());
                    }
                }
            }
        });
        mGetPushServerDao.asyncDoAPI();

    }
}
