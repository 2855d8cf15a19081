/*
 * Requests the chat socket address and passes the SocketUrlDto to a BaseCallbackPresenter. The
 * callback is set separately through setOnBizCalLBack and is read only when the request completes.
 * It must therefore be set before the reply arrives, or the result is not delivered. Outcomes
 * split on the DAO's code: 200 goes to callbackResult. Anything else goes to onErrer with the
 * error payload's code and message, or the code alone.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.message;

import android.content.Context;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.SocketUrlDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Asks api/message/socket_url for the chat address and hands the SocketUrlDto to the callback.
 */
public class UrlBiz {
	private BaseCallbackPresenter mCallback;
	private BazaarGetDao<SocketUrlDto> mUrlDao;

	public UrlBiz(Context context) {
	}

	public void setOnBizCalLBack(BaseCallbackPresenter calLBack) {
		this.mCallback = calLBack;
	}

	/**
	 * 获取弹幕地址
	 */
	public void loadSocketUrl() {
		// Built on every call so that the address follows the current Paths.NEWBASEPATH.
		mUrlDao = new BazaarGetDao<SocketUrlDto>(Paths.NEWBASEPATH + "api/message/socket_url", SocketUrlDto.class, 1);
		mUrlDao.setNoCache();
		mUrlDao.registerListener(new BaseLoadListener() {
			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if (mCallback != null) {
					// Example: code 403 without an error payload reaches the callback as
					// onErrer(403, "").
					if (mUrlDao.getCode() == 200) {
						mCallback.callbackResult(mUrlDao.getData());
					} else if (mUrlDao.getErrorData() != null) {
						mCallback.onErrer(mUrlDao.getErrorData().getCode(), mUrlDao.getErrorData().getMsg());
					} else {
						mCallback.onErrer(mUrlDao.getCode(), "");
					}
				}
			}

			@Override
			public void onError(Result result) {
				super.onError(result);
				if (mCallback != null) {
					// Request failures also go through onErrer, with the Result's code and text.
					mCallback.onErrer(result.getCode(), result.getErrmsg());
				}
			}
		});
		mUrlDao.asyncDoAPI();
	}
}
