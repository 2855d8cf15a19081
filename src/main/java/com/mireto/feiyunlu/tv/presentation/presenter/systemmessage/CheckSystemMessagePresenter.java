/*
 * Forwards a check for new system messages to CheckNewSystemMessageBiz, installing the caller's
 * callback on the biz just before each request so the result goes to that caller.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.systemmessage;

import com.mireto.feiyunlu.tv.presentation.model.business.systemmessage.CheckNewSystemMessageBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;

public class CheckSystemMessagePresenter {

	private CheckNewSystemMessageBiz checkNewSystemMessage;

	public CheckSystemMessagePresenter() {
		checkNewSystemMessage = new CheckNewSystemMessageBiz();

	}

	public void hasNewSystemMessage(String user_id, String user_verify, IDataCallBack callBack) {
		checkNewSystemMessage.setCallBack(callBack);
		checkNewSystemMessage.hasNewSystemMessage(user_id, user_verify);
	}
}
