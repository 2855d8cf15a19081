/*
 * Loads system messages for one user through SystemMessageBiz, which is built with that user's id
 * and verify value. Each result, together with its Page, and each error is relayed to the callback
 * set with setCallBack. firstLoad and nextLoad only delegate to the biz. The presenter registers
 * itself as the biz callback in the constructor, and responses are dropped if no callback is set.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.systemmessage;

import com.mireto.feiyunlu.tv.module.network.Page;
import com.mireto.feiyunlu.tv.presentation.model.business.systemmessage.SystemMessageBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

public class SystemMessagePresenter implements IDataCallBack {

	IDataCallBack mCallBack;

	public void setCallBack(IDataCallBack callBack) {
		this.mCallBack = callBack;
	}

	private SystemMessageBiz systemMessageBiz;

	public SystemMessagePresenter(String user_id, String user_verify) {
		systemMessageBiz = new SystemMessageBiz(user_id, user_verify);
		systemMessageBiz.setCallBack(this);
	}

	public void firstLoad() {
		this.systemMessageBiz.firstLoad();
	}

	public void nextLoad() {
		this.systemMessageBiz.nextLoad();
	}

	@Override
	public boolean callbackResult(Object object, Page page) {
		if (mCallBack != null) {
			mCallBack.callbackResult(object, page);
		}
		return false;
	}

	@Override
	public void callBackError(int errcode, String msg) {
		if (mCallBack != null) {
			mCallBack.callBackError(errcode, msg);
		}
	}

}
