/*
 * Sends a voice-over message to fans for the logged-in user and reports the outcome to a
 * BaseCallbackBiz; it also relays a query to IsCallFansBiz. The isCalling flag allows one callFans
 * request at a time: it is set on entry and cleared by callbackResult or onErrer, which
 * CallFansBiz reaches through this presenter.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.BaseCallbackBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.room.CallFansBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.room.IsCallFansBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

public class CallFansPresenter implements BaseCallbackPresenter {

	private BaseCallbackBiz callbackBiz;
	private CallFansBiz mCallFansBiz;
	private boolean isCalling;
	private IsCallFansBiz isCallFansBiz;
	
	public CallFansPresenter() {
		super();
		this.mCallFansBiz=new CallFansBiz();
		this.mCallFansBiz.setmCallback(this);
		isCalling=false;
		isCallFansBiz=new IsCallFansBiz();
	}

	
	/**
	 * <p>Description:画外音</p>
	 * @param context
	 * @param content
	 * @param callback
	 */
	public void callFans(Context context,String content,BaseCallbackBiz callback){
		// A call made while another is still pending is dropped, and its callback is never
		// invoked.
		if(!isCalling){
			isCalling=true;
			User user = AccountManager.getInstance(context).getUser();
			// Without a logged-in user whose id and verify values are non-empty, the flag is reset
			// and the call ends silently, with no callback.
			if(user==null||mCallFansBiz==null||user.getUser_id()==null||"".equals(user.getUser_id())
					||user.getUser_verify()==null||"".equals(user.getUser_verify())){
				isCalling=false;
				return ;
			}
			callbackBiz=callback;
			mCallFansBiz.callFans(user.getUser_id(), user.getUser_verify(), content);
		}
	}
	
	public void isCallFans(BaseCallbackPresenter callback){
			// This runs regardless of isCalling; the caller's callback goes straight to
			// IsCallFansBiz.
			isCallFansBiz.isCallFans(callback);
	}
	
	@Override
	public boolean callbackResult(Object obj) {
		if(callbackBiz!=null){
			callbackBiz.dataResult(obj);
		}
		isCalling=false;
		return false;
	}

	@Override
	public void onErrer(int code, String msg) {
		if(callbackBiz!=null){
			callbackBiz.errerResult(code, msg);
		}
		isCalling=false;
	}

}
