/*
 * Updates the user's profile fields (nickname, intro, avatar URL and gender) through the user-info
 * settings endpoint and returns the resulting User to an IAccountPresenterCallBack. resetIntro
 * builds a fresh uncached DAO per call and adds only the non-empty fields. It then registers the
 * listener and fires the request asynchronously.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.regist;

import android.text.TextUtils;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class PersonCenterBiz {

	private BazaarGetDao<User> mPersonCenterDao;
	protected static final String TAG = "TAG";

	public void resetIntro(String nick, String intro, String avatar_url, String gender, final IAccountPresenterCallBack resetCallBack) {
		final BazaarGetDao<User> dao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/setting/userinfo", User.class, 1);
		mPersonCenterDao = dao;
		mPersonCenterDao.setNoCache();

		// TextUtils.isEmpty treats null and "" alike, so any blank argument is omitted. If all
		// four arguments are blank, none of these keys is sent.
		if (!TextUtils.isEmpty(nick)) {
			mPersonCenterDao.putParams("nick", nick);
		}
		if (!TextUtils.isEmpty(intro)) {
			mPersonCenterDao.putParams("intro", intro);
		}
		if (!TextUtils.isEmpty(avatar_url)) {
			mPersonCenterDao.putParams("avatar", avatar_url);
		}
		if (!TextUtils.isEmpty(gender)) {
			mPersonCenterDao.putParams("gender", gender);
		}

		mPersonCenterDao.registerListener(new BaseLoadListener() {

			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if (resetCallBack != null) {
					// On 200 the status is passed before the User, so the presenter sees success
					// before the payload.
					if (dao.getStatus() == 200) {
						resetCallBack.callBackStats(dao.getStatus());
						resetCallBack.callbackResult(dao.getData());
					} else if (dao.getErrorData() != null) {
						resetCallBack.onErrer(dao.getErrorData().getCode(), dao.getErrorData().getMsg());
					} else {
						// When no error body was parsed, the value from getCode() is reported with
						// an empty message.
						resetCallBack.onErrer(dao.getCode(), "");
					}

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
		mPersonCenterDao.asyncDoAPI();
	}

}
