/*
 * Presenter that checks a mobile number's verification code through VerifyCodeNumBiz and relays
 * the outcome to the caller's IAccountPresenterCallBack, passing errors and status codes straight
 * on.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.retrievepass;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.retrievepass.VerifyCodeNumBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

public class VerifyCodeNumPresenter {
	protected static final String TAG = "TAG";

	private Context mContext;
	private VerifyCodeNumBiz mCodeNumBiz;

	public VerifyCodeNumPresenter(Context context) {
		mContext = context;
		mCodeNumBiz = new VerifyCodeNumBiz();
	}

	/**
	 * 验证验证码是否成功
	 * @param mobile
	 * @param code
	 * @param registCallBack
	 */
	public void VerifyNumCode(String mobile, String code,
			final IAccountPresenterCallBack registCallBack) {
		mCodeNumBiz.VerifyNumCode(mobile, code, new IAccountPresenterCallBack() {

			@Override
			public void onErrer(int code, String msg) {
				registCallBack.onErrer(code, msg);
			}

			@Override
			public boolean callbackResult(Object obj) {
				// Results are forwarded only when registCallBack is non-null, and false is always
				// returned, so the caller's own return value is dropped.
				if(registCallBack!=null){
					registCallBack.callbackResult(obj);
				}
				return false;
			}

			@Override
			public void callBackStats(int status) {
				registCallBack.callBackStats(status);
			}
		});
	}
	
	
}
