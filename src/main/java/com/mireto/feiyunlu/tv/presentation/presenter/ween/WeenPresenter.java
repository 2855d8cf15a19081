/*
 * Thin bridge between WeenBiz and the view layer. checkWeenStatus and startHanppY pass straight to
 * WeenBiz, and WeenBiz results come back through two inner adapters. These forward data or error
 * codes to the callbacks set with the two setters.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.ween;

import com.mireto.feiyunlu.tv.presentation.model.business.BaseCallbackBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.ween.WeenBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

public class WeenPresenter {

	private WeenBiz mBiz = null;
	private BaseCallbackPresenter mCheckCallback;
	private BaseCallbackPresenter mStarthappYCallback;

	/**
	 * The adapters are attached once here but read the callback fields only when a reply arrives,
	 * so callbacks set after construction still receive replies.
	 */
	public WeenPresenter() {
		mBiz = new WeenBiz();
		mBiz.setOnCheckStatusCallBack(new CheckStatusCallBack());
		mBiz.setOnHappyCallBack(new startHanppyCallBack());
	}

	public void checkWeenStatus() {
		mBiz.checkWeen();
	}

	public void startHanppY() {
		mBiz.startHanppy();
	}

	public void setOnCheckStatusCallback(BaseCallbackPresenter callback) {
		this.mCheckCallback = callback;
	}

	public void setOnStartHappyCallBack(BaseCallbackPresenter callBack) {
		this.mStarthappYCallback = callBack;
	}

	class CheckStatusCallBack implements BaseCallbackBiz {

		@Override
		public void dataResult(Object obj) {
			// With no callback set, the reply is dropped; the same holds in each adapter method.
			if (mCheckCallback != null) {
				mCheckCallback.callbackResult(obj);
			}
		}

		@Override
		public void errerResult(int code, String msg) {
			if (mCheckCallback != null) {
				mCheckCallback.onErrer(code, msg);
			}
		}
	}

	class startHanppyCallBack implements BaseCallbackBiz {

		@Override
		public void dataResult(Object obj) {
			if (mStarthappYCallback != null) {
				mStarthappYCallback.callbackResult(obj);
			}
		}

		@Override
		public void errerResult(int code, String msg) {
			if (mStarthappYCallback != null) {
				mStarthappYCallback.onErrer(code, msg);
			}
		}

	}
}
