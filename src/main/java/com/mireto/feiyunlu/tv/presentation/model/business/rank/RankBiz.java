/*
 * Loads a paged ranking list for a room and hands each page to an IDataCallBack. The class is its
 * own load listener. The constructor configures one DAO with the room and distance filter and
 * registers this object. firstLoad and nextLoad then run startTask or nextTask on that same DAO.
 * setCallBack must be called before loading, because results that arrive while mCallBack is null
 * are dropped.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.rank;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.RankListDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class RankBiz extends BaseLoadListener{
	private BazaarGetDao<RankListDto> mRankGetDao;
	private IDataCallBack mCallBack;
	
	/**
	 * room_user_id is sent as room_id and type as distance, and both stay fixed for the life of
	 * this object.
	 */
	public  RankBiz(String room_user_id ,String type){
		mRankGetDao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/largess/datas", RankListDto.class, 1);
		mRankGetDao.putParams("distance",type);
		mRankGetDao.putParams("room_id", room_user_id);
		mRankGetDao.setNoCache();
		mRankGetDao.registerListener(this);
	}
	public void setCallBack(IDataCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * A page size of 10 is put on the request before every load.
	 */
	private void initParams() {
		mRankGetDao.putParams("limit", "10");
	}


	public void firstLoad(){
		initParams();
		mRankGetDao.startTask();
	}
    
    /**
     * The paging position lives in the DAO, not in this class, and each result is delivered
     * together with mRankGetDao.getPage().
     */
    public void nextLoad(){
		initParams();
		mRankGetDao.nextTask();
	}
	
	@Override
	public void onComplete(IDao.ResultType resultType) {
		super.onComplete(resultType);
		if (mCallBack != null) {
			// A 200 status forwards the data and page. Otherwise the error body's code and message
			// are used, or, if there is none, the status with an empty message.
			if (mRankGetDao.getStatus() == 200) {
				mCallBack.callbackResult(mRankGetDao.getData(), mRankGetDao.getPage());
			} else if (mRankGetDao.getErrorData() != null) {
				mCallBack.callBackError(mRankGetDao.getErrorData().getCode(), mRankGetDao.getErrorData().getMsg());
			} else {
				mCallBack.callBackError(mRankGetDao.getStatus(), "");
			}
		}
	}
    
	@Override
	public void onError(Result result) {
		super.onError(result);
		if (mCallBack != null) {
			mCallBack.callBackError(result.getCode(), result.getErrmsg());
		}
	}
}
