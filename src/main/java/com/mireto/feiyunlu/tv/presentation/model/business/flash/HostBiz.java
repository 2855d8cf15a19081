/*
 * Fetches a HostDto from the dynamic address through a BazaarGetDao and passes the outcome to a
 * presenter callback. The constructor registers this object as the DAO's listener, so the
 * asynchronous request from startLoadUrl ends in onComplete or onError. Call setOnBizCalLBack
 * before the response arrives, or the result is dropped.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.flash;

import android.content.Context;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.DLResultData;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.HostDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class HostBiz extends BaseLoadListener {
	private Context mContext;
	private BaseCallbackPresenter mCallback;
	/**
	 * One DAO for the life of this object; its results are read back through getmData after
	 * completion.
	 */
	private BazaarGetDao<HostDto> mHostDao;

	public HostBiz(Context context) {
		this.mContext = context;
		this.mHostDao = new BazaarGetDao<HostDto>(Paths.DYANMIC_URL,
				HostDto.class, 1);
		mHostDao.registerListener(this);
	}

	public void setOnBizCalLBack(BaseCallbackPresenter calLBack) {
		this.mCallback = calLBack;
	}

	public void startLoadUrl() {
		mHostDao.asyncDoAPI();
	}

	@Override
	public void onComplete(IDao.ResultType result) {
		super.onComplete(result);
		if (mCallback != null) {
			DLResultData<HostDto> mData = mHostDao.getmData();

			if (mData != null) {
				// Only code 200 counts as success; any other code goes to onErrer with an empty
				// message, e.g. 500 gives onErrer(500, "").
				if (mData.getCode() == 200) {
					mCallback.callbackResult(mData.getData());
				} else {
					mCallback.onErrer(mData.getCode(), "");
				}
			} else {
				// A completed request with no parsed body is reported as code 0.
				mCallback.onErrer(0, "");
			}

		}
	}

	@Override
	public void onError(Result result) {
		super.onError(result);
		if (mCallback != null) {
			mCallback.onErrer(result.getCode(), result.getErrmsg());
		}
	}
}
