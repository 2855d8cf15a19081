/*
 * Reports device information to the equipment-add endpoint, taking the caller's parameter map as
 * is, and passes success or failure to an IAccountBizCallBack. statisticsDeviceInfo builds a fresh
 * DAO per call and registers a listener. It then sends the map asynchronously, without caching.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.personcenter;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;

import java.util.Map;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class StatisticsDeviceInfoBiz {
	
	
	private BazaarGetDao<Object> mDao;
	public void statisticsDeviceInfo(Map map , final IAccountBizCallBack loginBizCallBack){
		final BazaarGetDao<Object> dao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/equipment/add", Object.class, 3);
		mDao = dao;
		
		mDao.registerListener(new BaseLoadListener() {
			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if(loginBizCallBack!= null){
					// Success is getCode() == 200 and reports null data. Otherwise the parsed
					// error body supplies the code and message, or, if there is none, getStatus()
					// is passed with an empty message.
					if(dao.getCode()==200){
						loginBizCallBack.dataResult(null);
					}else if(dao.getErrorData()!=null){
						loginBizCallBack.errerResult(dao.getErrorData().getCode(), dao.getErrorData().getMsg());
					}else{
						loginBizCallBack.errerResult(dao.getStatus(), "");
					}
				}
			}

			@Override
			public void onError(Result result) {
				super.onError(result);
				if (loginBizCallBack != null) {
					loginBizCallBack.errerResult(result.getCode(), result.getErrmsg());
				}
			}
		});
		
		// A null or empty map sends no request, so the registered listener never fires and the
		// callback hears nothing.
		if(map!= null && map.size()>0){
			mDao.putAllParams(map);
			mDao.setNoCache();
			mDao.asyncDoAPI();
		}
	}
}
