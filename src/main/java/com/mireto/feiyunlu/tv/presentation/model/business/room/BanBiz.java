/*
 * Bans a user from chatting in a room and fetches the ban list, each through its own BazaarGetDao.
 * The class itself listens to the ban request, and the inner BanListCallBack listens to the list
 * request. Each listener reads its DAO's parsed result and forwards it to its own
 * BaseCallbackPresenter, so results are dropped when that callback was never set. Both requests
 * need a logged-in user from AccountManager, and without one nothing is sent.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.room;

import android.content.Context;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.DLResultData;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.BanListDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseMBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class BanBiz extends BaseLoadListener {

	private BazaarGetDao<HouseMBean> mBanDao;
	private BaseCallbackPresenter mCallback;// 用来回调结果
	private Context mContext;
	/**
	 * Receives ban-list results, kept apart from mCallback, which receives results of the ban
	 * itself.
	 */
	private BaseCallbackPresenter mBanListCallBack;
	private BazaarGetDao<BanListDto> mBanlistDao;

	public BanBiz(Context context) {
		mBanDao = new BazaarGetDao<HouseMBean>(Paths.NEWBASEPATH + "api/manager/bantalk", HouseMBean.class,
				1);
		mBanDao.registerListener(this);
		mBanlistDao = new BazaarGetDao<BanListDto>(Paths.NEWBASEPATH + "api/manager/banlist", BanListDto.class,
				1);
		mBanlistDao.registerListener(new BanListCallBack());
		this.mContext = context;
	}

	/**
	 * 禁言列表回调结果的监听器
	 * 
	 * @param callback
	 */
	public void setOnBanListCallback(BaseCallbackPresenter callback) {
		mBanListCallBack = callback;
	}

	/**
	 * 禁言操作
	 * 
	 * @param calLBack
	 *            回调结果的监听器
	 */
	public void setOnBizCalLBack(BaseCallbackPresenter calLBack) {
		mCallback = calLBack;
	}

	/**
	 * 禁言操作
	 * 
	 * @param room_id
	 *            房间id
	 * @param duration
	 *            持久
	 * @param dto
	 *            被禁言人对象
	 */
	public void startBan(String room_id, int duration, MessDto dto) {
		// The request goes out only when initParams returns true, that is, when a user is logged
		// in; otherwise nothing is sent and no callback fires.
		boolean isInit = initParams(room_id, duration, dto);
		if (isInit) {
			mBanDao.setNoCache();
			mBanDao.asyncDoAPI();
		}
	}

	/** 禁言操作列表 */
	public void startBanList() {
		// The list request is keyed by the logged-in user's id and verify value, and unlike
		// startBan it does not call setNoCache.
		User user = AccountManager.getInstance(mContext).getUser();
		if (user != null) {
			mBanlistDao.putParams("room_user_id", user.getUser_id());
			mBanlistDao.putParams("user_verify", user.getUser_verify());
			mBanlistDao.asyncDoAPI();
		}
	}

	private boolean initParams(String room_id, int duration, MessDto dto) {
		boolean isInit = true;
		User user = AccountManager.getInstance(mContext).getUser();
		if (user == null) {
			isInit = false;
		} else {
			mBanDao.putParams("forbid_user_id", dto.getUser_id());
			mBanDao.putParams("user_nick", dto.getUser_nick());
			// Durations of 1 or less send ban_type 2 and longer ones ban_type 1, while expire
			// always carries the duration as text: duration 1 gives ban_type 2 and expire 1, and
			// duration 30 gives ban_type 1 and expire 30.
			if (duration <= 1)
				mBanDao.putParams("ban_type", "2");
			else
				mBanDao.putParams("ban_type", "1");
			mBanDao.putParams("expire",duration+"");
		}
		return isInit;
	}

	
	@Override
	public void onComplete(IDao.ResultType resultType) {
		super.onComplete(resultType);
		if (mCallback != null) {
			DLResultData<HouseMBean> data = mBanDao.getmData();
			if (data != null) {
				// Code 200 passes the parsed HouseMBean on; any other code, or no parsed data at
				// all, goes to onErrer with an empty message, using the DAO's own code in the
				// second case.
				if (data.getCode() == 200) {
					mCallback.callbackResult(data.getData());
				} else {
					mCallback.onErrer(data.getCode(), "");
				}
			} else {
				mCallback.onErrer(mBanDao.getCode(), "");
			}
		}
	}

	
	@Override
	public void onError(Result result) {
		super.onError(result);
		if (mCallback != null) {
			mCallback.onErrer(result.getCode(), result.getErrmsg());
		}
	};

	class BanListCallBack extends BaseLoadListener {

		@Override
		public void onComplete(IDao.ResultType resultType) {
			super.onComplete(resultType);
			if (mBanListCallBack != null) {
				DLResultData data = mBanlistDao.getmData();
				if (data != null) {
					if (data.getCode() == 200) {
						// A 200 response whose data is missing or is not a BanListDto sends the
						// callback nothing, neither a result nor an error.
						if (data.getData() != null && (data.getData() instanceof BanListDto)) {
							mBanListCallBack.callbackResult(((BanListDto) data.getData()).getList());
						}
					} else {
						mBanListCallBack.onErrer(data.getCode(), "");
					}
				} else {
					mBanListCallBack.onErrer(mBanlistDao.getCode(), "");
				}
			}
		}

		@Override
		public void onError(Result result) {
			super.onError(result);
			if (mBanListCallBack != null) {
				mBanListCallBack.onErrer(result.getCode(), result.getErrmsg());
			}
		}

	}

}
