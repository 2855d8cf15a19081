/*
 * Binds a mobile number to the account by sending it with a verification code to the user-info
 * settings endpoint, then passes the outcome to a presenter callback. Each bindNum call builds a
 * new uncached DAO and stores it in the field. It then registers an anonymous listener, adds the
 * parameters and starts the request asynchronously.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.personcenter;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class BindNumberBiz {
	private BazaarGetDao<Object> mBindNumDao;

	public void bindNum(String user_id, String user_verify ,String mobile ,String code ,final IAccountPresenterCallBack resetCallBack) {
		final BazaarGetDao<Object> dao = new BazaarGetDao<>(Paths.NEWBASEPATH+ "api/setting/userinfo", Object.class, 1);
		// The field holds only the latest request, and a second call replaces it.
		mBindNumDao = dao;
		mBindNumDao.registerListener(new BaseLoadListener() {

			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				// Completion forwards the status first and then the data, for any status value, so
				// the presenter must inspect the status itself.
				if (resetCallBack != null) {
					resetCallBack.callBackStats(dao.getStatus());
					resetCallBack.callbackResult(dao.getData());
				}
			}

			@Override
			public void onError(Result result) {
				super.onError(result);
				if (resetCallBack != null) {
					resetCallBack.onErrer(result.getCode(), result.getErrmsg());
				}
			}
		});
		// Only mobile and auth_code are put on the request, and the listener is already registered
		// before the request starts.
		mBindNumDao.putParams("mobile", mobile);
		mBindNumDao.putParams("auth_code", code);
		mBindNumDao.setNoCache();
		mBindNumDao.asyncDoAPI();
	}
}
