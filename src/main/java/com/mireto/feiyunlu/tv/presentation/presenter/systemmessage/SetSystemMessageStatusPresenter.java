/*
 * Sends a system-message status change, the closepush value, through SetSystemMessageStatusBiz and
 * relays its result or error to the callback set with setCallBack. The presenter registers itself
 * as the biz callback in the constructor. If no callback is set, responses are dropped.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.systemmessage;

import com.mireto.feiyunlu.tv.module.network.Page;
import com.mireto.feiyunlu.tv.presentation.model.business.systemmessage.SetSystemMessageStatusBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

public class SetSystemMessageStatusPresenter implements IDataCallBack {

	IDataCallBack mCallBack;

	public void setCallBack(IDataCallBack callBack) {
		mCallBack = callBack;
	}

	private SetSystemMessageStatusBiz biz;

	public SetSystemMessageStatusPresenter() {
		biz = new SetSystemMessageStatusBiz();
		biz.setCallBack(this);
	}

	public void setSystemMessageStatus(String user_id, String user_verify, int closepush) {
		biz.setSystemMessageStatus(user_id, user_verify, closepush);
	}

	@Override
	public boolean callbackResult(Object object, Page page) {
		if (mCallBack != null) {
			mCallBack.callbackResult(object, page);
		}
		// Returns false in every case; the forwarded callback's return value is ignored.
		return false;
	}

	@Override
	public void callBackError(int errcode, String msg) {
		if (mCallBack != null) {
			mCallBack.callBackError(errcode, msg);
		}
	}

}
