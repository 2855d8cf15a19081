/*
 * Loads game tags through GameTagListBIz, keeps the latest non-null list in mGameTags, and
 * forwards each result or error to the callback set by setOnGameListCallBack.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.room.GameTagListBIz;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import java.util.List;

public class GameTagListPresenter implements BaseCallbackPresenter {
	private Context mContext;
	private GameTagListBIz mBiz;
	private List<GameTag> mGameTags;

	private BaseCallbackPresenter mCallBack;

	public GameTagListPresenter(Context context) {
		this.mContext = context;
		this.mBiz = new GameTagListBIz(mContext);
		mBiz.setOnTagListCallBack(this);
	}

	public void startRequestTag() {
		mBiz.startRequest();
	}

	@Override
	public boolean callbackResult(Object obj) {
		// A null result keeps the previous tags but is still forwarded; any other obj must be a
		// List.
		if (obj != null) {
			mGameTags = (List<GameTag>) obj;
		}
		if (mCallBack != null) {
			mCallBack.callbackResult(obj);
		}
		return false;
	}

	@Override
	public void onErrer(int code, String msg) {
		if (mCallBack != null) {
			mCallBack.onErrer(code, msg);
		}
	}

	/**
	 * Set this before startRequestTag; results that arrive while no callback is set are cached but
	 * not forwarded.
	 */
	public void setOnGameListCallBack(BaseCallbackPresenter callBack) {
		this.mCallBack = callBack;
	}

}
