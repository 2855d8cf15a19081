/*
 * Presenter for password recovery. Each method hands its arguments to RetrievePassBiz and wraps
 * the caller's IAccountPresenterCallBack in an anonymous one that relays errors, results and
 * status codes back. getNumVerify sends a first verification code, getNumVerify2 requests it
 * again, and resetPass submits the new password together with the code.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.retrievepass;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.retrievepass.RetrievePassBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

public class RetrievePassPresenter {
	protected static final String TAG = "TAG";

	private Context mContext;
	private RetrievePassBiz mRetrievePassBiz;

	public RetrievePassPresenter(Context context) {
		mContext = context;
		mRetrievePassBiz = new RetrievePassBiz();
	}

	/**
	 * 重置密码
	 * @param mobile
	 * @param new_pwd
	 * @param code
	 * @param registCallBack
	 */
	public void resetPass(String mobile, String new_pwd, String code,
			final IAccountPresenterCallBack registCallBack) {
		mRetrievePassBiz.resetPass(mobile, new_pwd, code, new IAccountPresenterCallBack() {

			@Override
			public void onErrer(int code, String msg) {
				registCallBack.onErrer(code, msg);
			}

			@Override
			public boolean callbackResult(Object obj) {
				
				// The result is passed on only when a caller callback exists. False is returned
				// whatever the caller's own callbackResult returns.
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
	/**
	 * 点击获取验证码
	 * @param mobile
	 * @param registCallBack
	 */
	public void getNumVerify(String mobile,
			final IAccountPresenterCallBack registCallBack) {
		// Same relay as resetPass: errors and status go straight to registCallBack, and results go
		// to it only when it is non-null.
		mRetrievePassBiz.getNumVerify(mobile, new IAccountPresenterCallBack() {

			@Override
			public void onErrer(int code, String msg) {
				registCallBack.onErrer(code, msg);
			}

			@Override
			public boolean callbackResult(Object obj) {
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
	/**
	 * 重新获取验证码
	 * @param mobile
	 * @param registCallBack
	 */
	public void getNumVerify2(String mobile,
			final IAccountPresenterCallBack registCallBack) {
		// Relays exactly like getNumVerify; only the RetrievePassBiz method that is called
		// differs.
		mRetrievePassBiz.getNumVerify2(mobile, new IAccountPresenterCallBack() {

			@Override
			public void onErrer(int code, String msg) {
				registCallBack.onErrer(code, msg);
			}

			@Override
			public boolean callbackResult(Object obj) {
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
