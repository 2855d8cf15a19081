/*
 * Loads the list of game tags with an uncached asynchronous GET and hands it to a
 * BaseCallbackPresenter, with the class registered as its DAO's listener in the constructor.
 * Results arrive only if setOnTagListCallBack was called before the response completes.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.room;

import android.content.Context;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.DLResultData;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTagDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class GameTagListBIz extends BaseLoadListener{

	private BazaarGetDao<GameTagDto> mDao;
	private BaseCallbackPresenter mBizCallBack;
	private Context mContext;
	public GameTagListBIz(Context context){
		this.mContext = context;
		mDao = new BazaarGetDao<GameTagDto>(Paths.NEWBASEPATH + "api/game/allname", GameTagDto.class, 1);
		mDao.registerListener(this);
	}
	
	public void setOnTagListCallBack(BaseCallbackPresenter calLBack){
		mBizCallBack = calLBack;
	}
	
	public void startRequest(){
		mDao.setNoCache();
		mDao.asyncDoAPI();
	}
	
	@Override
	public void onComplete(IDao.ResultType resultType) {
		super.onComplete(resultType);
		if(mBizCallBack!=null){
			DLResultData<GameTagDto> data = mDao.getmData();
			DLResultData<String> errorData = mDao.getErrorData();
			// The error message defaults to empty and is taken from the error body when there is
			// one, then used by both failure branches below.
			String errmsg = "";
			if(errorData!=null){
				errmsg = errorData.getMsg();
			}
			if(data!=null){
				// With parsed data, checkCorrentCode() decides success, and a success whose
				// payload is missing or is not a GameTagDto still counts as a result and delivers
				// null rather than an error.
				if(mDao.checkCorrentCode()){
					if(data!=null && data.getData()!=null && data.getData() instanceof GameTagDto){
						mBizCallBack.callbackResult(data.getData().getList());
					}else{
						mBizCallBack.callbackResult(null);
					}
				}else{
					mBizCallBack.onErrer(data.getCode(), errmsg);
				}
			}else{
				// When there is no parsed data at all, the DAO's own code is reported.
				mBizCallBack.onErrer(mDao.getCode(), errmsg);
			}
		}
	}
	
	@Override
	public void onError(Result result) {
		super.onError(result);
		if(mBizCallBack != null){
			mBizCallBack.onErrer(result.getCode(), result.getErrmsg());
		}
	}
}
