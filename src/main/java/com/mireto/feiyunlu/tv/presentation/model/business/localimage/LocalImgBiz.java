/*
 * Requests the dynamic images for the recommendation page from the propdynpic endpoint and hands
 * the parsed DynamicImg to a pager presenter. The constructor registers this object as the DAO
 * listener, so loadData's asynchronous call returns through onComplete or onError. Errors are
 * passed on with the server's code and message.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.localimage;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.dynamicimg.DynamicImg;
import com.mireto.feiyunlu.tv.presentation.presenter.IBasePagerCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class LocalImgBiz extends BaseLoadListener {

	private BazaarGetDao<DynamicImg> mLocalImgDao;

	private IBasePagerCallbackPresenter mCallBack;

	public LocalImgBiz() {
		mLocalImgDao = new BazaarGetDao<DynamicImg>(Paths.NEWBASEPATH
				+ "api/resource/propdynpic", DynamicImg.class, 1);
		mLocalImgDao.registerListener(this);
	}

	public void setCallBack(IBasePagerCallbackPresenter mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * Run before each request so that every load skips the DAO cache and sends place=rec.
	 */
	private void initParams() {
		mLocalImgDao.setNoCache();
		mLocalImgDao.putParams("place", "rec");
	}

	/**
	 * 首页推荐
	 */
	public void loadData() {
		initParams();
		mLocalImgDao.asyncDoAPI();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(IDao.ResultType result) {
		super.onComplete(result);
		// A completion whose data is null produces no callback at all, neither a result nor an
		// error.
		if (mCallBack != null && mLocalImgDao.getData() != null) {
			mCallBack.callbackResult(mLocalImgDao.getData());
		}
	}

	@Override
	public void onError(Result result) {
		super.onError(result);
		if (mCallBack != null) {
			mCallBack.callBackError(result.getCode(),
					result.getErrmsg());
		}
	}

}
