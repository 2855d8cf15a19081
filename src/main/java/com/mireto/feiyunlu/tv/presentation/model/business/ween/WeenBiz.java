/*
 * Runs two GET requests against activity endpoints, a status check and a send request, and relays
 * each outcome to its own settable callback. The constructor creates both daos and registers an
 * inner listener on each. checkWeen and startHanppy disable caching and fire their request
 * asynchronously. On completion each listener reads its dao's parsed result and reports through
 * the matching callback. A callback must be set before a request finishes, because with a null
 * callback the outcome is dropped.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.ween;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.DLResultData;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.BaseCallbackBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenDto;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class WeenBiz {
	private BaseCallbackBiz mCheckStatusCallback;

	private BazaarGetDao<WeenDto> mCheckWeenStatueDao;
	
	public WeenBiz() {
		mCheckWeenStatueDao = new BazaarGetDao<WeenDto>(Paths.NEWBASEPATH + "activity/halloween/pumpkin_status", WeenDto.class, 1);
		mCheckWeenStatueDao.registerListener(new CheckWeenCallBack());
		
		
		mStartHappyDao = new BazaarGetDao<WeenBean>(Paths.NEWBASEPATH + "activity/halloween/send_hongbao", WeenBean.class, 1);
		mStartHappyDao.registerListener(new StartHanppyCallBack());
	}

	public void checkWeen() {
		mCheckWeenStatueDao.setNoCache();
		// The status check is the only request that sends a parameter, and material is always "1".
		mCheckWeenStatueDao.putParams("material", "1");
		mCheckWeenStatueDao.asyncDoAPI();
	}
	
	/**
	 * Declared after the constructor but with no initializer, so the dao assigned in the
	 * constructor is kept.
	 */
	private BazaarGetDao<WeenBean> mStartHappyDao;

	private BaseCallbackBiz mStartHappyCallBack;
	
	public void startHanppy() {
		mStartHappyDao.setNoCache();
		// The send request carries no parameters.
		mStartHappyDao.asyncDoAPI();
	}
	
	public void setOnCheckStatusCallBack(BaseCallbackBiz mCallBack) {
		this.mCheckStatusCallback = mCallBack;
	}
	
	public void setOnHappyCallBack(BaseCallbackBiz callBack) {
		this.mStartHappyCallBack = callBack;
	}
	
	/**
	 * Reports only when a callback is set. Code 200 with a WeenDto payload goes to dataResult, and
	 * a 200 with any other or missing payload reports nothing. Any other code goes to errerResult
	 * with the server's code and message; no result at all, with the dao's code and no message.
	 */
	class CheckWeenCallBack extends BaseLoadListener{
		@Override
		public void onComplete(IDao.ResultType resultType) {
			super.onComplete(resultType);
			if (null != mCheckStatusCallback) {
				// Reads the dao field rather than an argument, so the result is whatever this dao
				// last parsed.
				DLResultData data = mCheckWeenStatueDao.getmData();
				if (null != data) {
					if(data.getCode() == 200) {
						if (data.getData() != null && data.getData() instanceof WeenDto) {
							mCheckStatusCallback.dataResult(data.getData());
						}
					} else {
						mCheckStatusCallback.errerResult(data.getCode() , data.getMsg());
					}
				} else {
					mCheckStatusCallback.errerResult(mCheckWeenStatueDao.getCode(), "");
				}
			}
		}
		
		@Override
		public void onError(Result result) {
			super.onError(result);
			if (null != mCheckStatusCallback) {
				mCheckStatusCallback.errerResult(result.getCode(), result.getErrmsg());
			}
		}
	}
	
	/**
	 * Same branching as CheckWeenCallBack but for the send request: a 200 reaches dataResult only
	 * with a WeenBean payload. Other codes go to errerResult with the server's message. With no
	 * parsed result, the dao's code goes to errerResult with an empty message.
	 */
	class StartHanppyCallBack extends BaseLoadListener  {
		@Override
		public void onComplete(IDao.ResultType resultType) {
			super.onComplete(resultType);
			if (null != mStartHappyCallBack) {
				DLResultData data = mStartHappyDao.getmData();
				if (null != data) {
					if(data.getCode() == 200) {
						// A 200 whose payload is missing or of another type reports nothing, so a
						// caller waiting on either callback gets no signal in that case.
						if (data.getData() != null && data.getData() instanceof WeenBean) {
							mStartHappyCallBack.dataResult(data.getData());
						}
					} else {
						mStartHappyCallBack.errerResult(data.getCode() , data.getMsg());
					}
				} else {
					mStartHappyCallBack.errerResult(mStartHappyDao.getCode(), "");
				}
			}
		}
		
		@Override
		public void onError(Result result) {
			super.onError(result);
			if (null != mStartHappyCallBack) {
				// Request-level failures pass both the Result's code and its error message, unlike
				// the empty message used when the parsed result is missing.
				mStartHappyCallBack.errerResult(result.getCode(), result.getErrmsg());
			}
		}
	}
}
