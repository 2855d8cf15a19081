/*
 * Callback pair for a result as a plain object, which returns a boolean, and for an error as a
 * code plus a message.
 */
package com.mireto.feiyunlu.tv.presentation.presenter;

public interface IBasePagerCallbackPresenter {
	public boolean callbackResult(Object obj);
	public void callBackError(int errorCode, String errorMsg);
}
