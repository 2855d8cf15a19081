/*
 * Queries the identity-result endpoint for the user's real-name verification state and passes the
 * parsed CheckRealNameDto, or an error, to an IAccountBizCallBack. checkRealName creates a fresh
 * uncached DAO per call and registers an anonymous listener. It then starts the asynchronous
 * request without adding any parameters.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.realname;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckRealNameDto;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class CheckRealNameBiz {

	private BazaarGetDao<CheckRealNameDto> dao;

	public void checkRealName(final IAccountBizCallBack callBack) {
		// The anonymous listener reads this field, not a local copy, so it sees whichever DAO the
		// field holds when the result arrives.
		dao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/identity/result", CheckRealNameDto.class, 1);
		dao.setNoCache();
		dao.registerListener(new BaseLoadListener() {

			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if (callBack != null) {
					// Success is getCode() == 200 and forwards the DTO. Otherwise the error body's
					// code and message are forwarded, or getStatus() with an empty message.
					if (dao.getCode() == 200) {
						callBack.dataResult(dao.getData());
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
		dao.asyncDoAPI();

	}

}
