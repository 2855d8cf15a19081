/*
 * Relays the results of three house-manager operations (fetching the list, setting a manager,
 * cancelling one) from a HouseMangerBiz to at most one caller-supplied callback each. The
 * constructor creates the business object and immediately installs three relay callbacks on it.
 * Each relay reads its field at the moment a result arrives, so a callback set later through the
 * setters still receives the results of requests already started. The start methods only forward
 * their arguments, and results never come back as return values.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.room.HouseMangerBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

public class HouseMPresenter {
	private Context mContext;
	
	private HouseMangerBiz mBiz;
	
	private BaseCallbackPresenter mHouseListCallBack;
	
	private BaseCallbackPresenter mSetHCallBack;
	
	private BaseCallbackPresenter mCancelHCallBack;

	public HouseMPresenter(Context context) {
		this.mContext = context;
		mBiz = new HouseMangerBiz(context);
		setListener();
	}
	
	public void setOnHouseListCallBack(BaseCallbackPresenter callback){
		mHouseListCallBack = callback;
	}
	
	public void setOnSetHCallBack(BaseCallbackPresenter callback){
		this.mSetHCallBack = callback;
	}
	
	public void setOnCancelHCallBack(BaseCallbackPresenter callback){
		this.mCancelHCallBack = callback;
	}
	
	public void startHList(){
		mBiz.startHouseList();
	}
	
	public void startSetH(String managerid, String usernike){
		mBiz.startSetHouseM(managerid, usernike);
	}
	
	public void startCancelH(String managerid, String usernike){
		mBiz.startCancelHouseM(managerid, usernike);
	}

	private void setListener() {
		// Each relay drops the result when no callback is set, and always returns false to the
		// business object whatever the downstream callback returned.
		mBiz.setOnHouseListCallBack(new  BaseCallbackPresenter(){
			@Override
			public boolean callbackResult(Object obj) {
				if(mHouseListCallBack != null){
					mHouseListCallBack.callbackResult(obj);
				}
				return false;
			}

			@Override
			public void onErrer(int errorCode, String error) {
				if(mHouseListCallBack != null){
					mHouseListCallBack.onErrer(errorCode, error);
				}
			}

		});
		mBiz.setOnCancelHCallBack(new  BaseCallbackPresenter(){
			@Override
			public boolean callbackResult(Object obj) {
				if(mCancelHCallBack != null){
					mCancelHCallBack.callbackResult(obj);
				}
				return false;
			}

			@Override
			public void onErrer(int errorCode, String error) {
				if(mCancelHCallBack != null){
					mCancelHCallBack.onErrer(errorCode, error);
				}

			}

		});
		mBiz.setOnSetHCallBack(new  BaseCallbackPresenter(){
			@Override
			public boolean callbackResult(Object obj) {
				if(mSetHCallBack != null){
					mSetHCallBack.callbackResult(obj);
				}
				return false;
			}

			@Override
			public void onErrer(int errorCode, String error) {
				if(mSetHCallBack != null){
					mSetHCallBack.onErrer(errorCode, error);
				}
			}
		});
	}
}
