/*
 * Submits a real-name identity form to the identity-submit endpoint: card images, card number and
 * type, name, mobile, auth code and an optional photo. realName builds an uncached DAO and
 * registers the result listener first. It then adds the parameters and starts the asynchronous
 * request. On success the callback receives only a status, never response data.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.realname;

import com.mireto.feiyunlu.tv.library.utils.CommenUtils;
import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class RealNameBiz {
	private BazaarGetDao<Object> dao;

	public void realName(String user_id, String user_verify, String identity_card_front, String identity_card_back, String identity_card_id, int identity_card_type, String real_name, String mobile,
			String auth_code, String user_photo, final IAccountBizCallBack callBack) {
		dao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/identity/submit", Object.class, 3);
		dao.setNoCache();
		dao.registerListener(new BaseLoadListener() {

			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if (callBack != null) {
					// A 200 status is reported through callBackStats alone. A non-200 result uses
					// the server's error body when one was parsed, and otherwise the raw status
					// with an empty message.
					if (dao.getStatus() == 200) {
						callBack.callBackStats(dao.getStatus());
					} else if (dao.getErrorData() != null) {
						callBack.errerResult(dao.getErrorData().getCode(), dao.getErrorData().getMsg());
					} else {
						callBack.errerResult(dao.getStatus(), "");
					}

				}
			}

			@Override
			public void onError(Result result) {
				super.onError(result);
				if (callBack != null) {
					callBack.errerResult(result.getCode(), result.getErrmsg());
				}
			}
		});
		dao.putParams("identity_card_front", identity_card_front);
		dao.putParams("identity_card_back", identity_card_back);
		dao.putParams("identity_card_id", identity_card_id);
		// identity_card_type is put as an int, unlike the String parameters around it.
		dao.putParams("identity_card_type", identity_card_type);
		dao.putParams("real_name", real_name);
		dao.putParams("mobile", mobile);
		dao.putParams("auth_code", auth_code);
		// The photo is optional. When CommenUtils.isEmpty reports it as empty, the user_photo key
		// is left out of the request entirely.
		if (!CommenUtils.isEmpty(user_photo)) {
			dao.putParams("user_photo", user_photo);
		}
		dao.asyncDoAPI();

	}
}
