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
        // A new DAO is built on every call, so each request has its own listener, which reads
        // its own DAO even after a later call has replaced the field.
        final BazaarGetDao<PushServerListDto> dao = new BazaarGetDao<PushServerListDto>(Paths.NEWBASEPATH+"api/live/live_drive", PushServerListDto.class, 1);
        mGetPushServerDao = dao;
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
                    // Code 200 passes getData() to dataResult. Any other code goes to errerResult
                    // with the error data's code and message, or the DAO code with an empty one.
                    if (dao.getCode()==200){
                        getPushServerBizCallBack.dataResult(dao.getData());

                    }else if(dao.getErrorData()!=null){
                        getPushServerBizCallBack.errerResult(dao.getErrorData().getCode(),dao.getErrorData().getMsg());
                    }else {
                        getPushServerBizCallBack.errerResult(dao.getCode(),"");
                    }
                }
            }
        });
        mGetPushServerDao.asyncDoAPI();

    }
}
