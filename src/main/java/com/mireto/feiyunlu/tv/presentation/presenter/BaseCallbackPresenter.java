/*
 * Callback pair: callbackResult takes any result object and returns a boolean, and onErrer takes
 * an error code and a description.
 */
package com.mireto.feiyunlu.tv.presentation.presenter;

public interface BaseCallbackPresenter {
	public boolean callbackResult(Object obj);
	public void onErrer(int errCode, String failDesc);

}
