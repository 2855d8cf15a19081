/*
 * Handles three network steps used around registration: uploading a picture, checking a mobile
 * number against the register-check endpoint, and creating the account. Each method builds its own
 * uncached DAO, keeps it in a per-operation field, registers an anonymous listener that maps the
 * response onto a callback, and starts the request asynchronously. Success means a status of 200.
 * Other results report the parsed error body's code and message when present, and otherwise the
 * raw status with an empty message. The three methods share no state.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.regist;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.BazaarPostDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnlinePicUrlDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class RegistBiz {

	/**
	 * There is one DAO field per operation, and each is replaced by the next call of that same
	 * operation.
	 */
	private BazaarGetDao<User> mRegisteDao;
	private BazaarGetDao<Object> mCheckPhoneDao;
	private BazaarPostDao<OnlinePicUrlDto> mPictureDao;

	/**
	 * Uploads a file with its type label through a POST DAO, unlike the GET DAOs used elsewhere in
	 * this class, and returns the parsed OnlinePicUrlDto to the callback.
	 */
	public void submitPicture(String type, File file, final IAccountBizCallBack callBack) {
		final BazaarPostDao<OnlinePicUrlDto> dao = new BazaarPostDao<>(Paths.NEWBASEPATH + "api/upload/image", OnlinePicUrlDto.class, 1);
		mPictureDao = dao;
		mPictureDao.setNoCache();
		// The File object itself is the "file" value, and both entries go in with a single
		// putAllParams call.
		Map<String, Object> map = new HashMap<>();
		map.put("file", file);
		map.put("type", type);
		mPictureDao.putAllParams(map);

		mPictureDao.registerListener(new BaseLoadListener() {

			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if (callBack != null) {
					// A 200 response whose data is null triggers no callback at all, so the caller
					// receives neither a result nor an error.
					if (dao.getStatus() == 200) {
						if (dao.getData() != null) {
							callBack.dataResult(dao.getData());
						}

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

		mPictureDao.asyncDoAPI();

	}

	/**
	 * Sends only the mobile number, and success is reported as a status alone, with no data.
	 */
	public void checkPhonenum(String phonenum, final IAccountBizCallBack callBack) {
		final BazaarGetDao<Object> dao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/register/check", Object.class, 3);
		mCheckPhoneDao = dao;

		mCheckPhoneDao.setNoCache();
		mCheckPhoneDao.registerListener(new BaseLoadListener() {
			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if (callBack != null) {
					// Only a 200 status counts as success. Every other status goes to errerResult.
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

		// The parameter is put after the listener is registered and just before the request
		// starts.
		mCheckPhoneDao.putParams("mobile", phonenum);
		mCheckPhoneDao.asyncDoAPI();
	}

	/**
	 * Creates an account from the mobile number, password, nick, gender, avatar URL and
	 * verification code, and returns the parsed User to an IAccountPresenterCallBack.
	 */
	public void regist(String mobile, String pwd, String nick, String gender, String avatar_url,String code ,final IAccountPresenterCallBack registCallBack) {
		final BazaarGetDao<User> dao = new BazaarGetDao<>(Paths.NEWBASEPATH + "api/register/common", User.class, 1);
		mRegisteDao = dao;
		mRegisteDao.setNoCache();

		mRegisteDao.registerListener(new BaseLoadListener() {

			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if (registCallBack != null) {
					// On 200 the presenter receives callBackStats first and then the parsed User.
					// The other branches call onErrer instead.
					if (dao.getStatus() == 200) {
						registCallBack.callBackStats(dao.getStatus());
						registCallBack.callbackResult(dao.getData());
					} else if (dao.getErrorData() != null) {
						registCallBack.onErrer(dao.getErrorData().getCode(),dao.getErrorData().getMsg());
					} else {
						registCallBack.onErrer(dao.getStatus(), "");
					}

				}
			}

			@Override
			public void onError(Result result) {
				super.onError(result);
				if (registCallBack != null) {
					registCallBack.onErrer(result.getCode(), result.getErrmsg());
				}
			}
		});
		// Every value is put even when it is null or empty, unlike PersonCenterBiz.resetIntro,
		// which skips blank fields. The password is sent under the key "password" and the code
		// under "auth_code".
		mRegisteDao.putParams("mobile", mobile);
		mRegisteDao.putParams("nick", nick);
		mRegisteDao.putParams("password", pwd);
		mRegisteDao.putParams("gender", gender);
		mRegisteDao.putParams("avatar", avatar_url);
		mRegisteDao.putParams("auth_code", code);

	    mRegisteDao.asyncDoAPI();

	}
}
