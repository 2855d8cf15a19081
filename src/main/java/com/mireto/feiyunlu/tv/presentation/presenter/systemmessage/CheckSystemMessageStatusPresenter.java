/*
 * Requests the system-message status through CheckSystemMessageStatusBiz and relays its result or
 * error to the callback given with the latest request. The presenter registers itself as the biz
 * callback once, in the constructor.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.systemmessage;

import com.mireto.feiyunlu.tv.module.network.Page;
import com.mireto.feiyunlu.tv.presentation.model.business.systemmessage.CheckSystemMessageStatusBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

public class CheckSystemMessageStatusPresenter implements IDataCallBack {

	IDataCallBack mCallBack;
	private CheckSystemMessageStatusBiz biz;

	public CheckSystemMessageStatusPresenter() {
		biz = new CheckSystemMessageStatusBiz();
		biz.setCallBack(this);

	}

	public void checkSystemMessageStatus(String user_id, String user_verify, IDataCallBack callBack) {
		mCallBack = callBack;
		biz.checkSystemMessageStatus(user_id, user_verify);
	}

	@Override
	public boolean callbackResult(Object object, Page page) {
		if (mCallBack != null) {
			mCallBack.callbackResult(object, page);
		}
		// Returns false whether or not a callback was set; the forwarded callback's own return
		// value is dropped.
		return false;
	}

	@Override
	public void callBackError(int errcode, String msg) {
		if (mCallBack != null) {
			mCallBack.callBackError(errcode, msg);
		}
	}

}
