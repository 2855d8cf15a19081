/*
 * Process-wide hub for restarting: keeps one Context, starts and stops the restart service through
 * ActivityUtil, and fans restart state out to callbacks kept by string key. checkContext must run
 * before startRestart or closeRestart, which otherwise do nothing.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.restart;

import android.content.Context;
import android.text.TextUtils;

import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RestartManager  {

	private Context mContext;
	private static RestartManager Instance;
	private Map<String, IRestartCallBack> mStateCallBacks=new HashMap<String, IRestartCallBack>();
	private RestartManager(){}
	
	public static RestartManager getInstance() {

		if (Instance == null) {
			Instance = new RestartManager();
		}
		return Instance;
	}
	
	public void checkContext(Context context){
		// Only the first context is kept; later calls never replace it.
		if (mContext==null) {
			mContext=context;
		}
	}

	public void startRestart(LiveScreenDto preScreen){
		if (mContext!=null) {
			ActivityUtil.startRestartService(mContext, preScreen);
		}
	}
	
	public void closeRestart(){
		if (mContext!=null) {
			ActivityUtil.stopRestartService(mContext);
		}
	}
	
	public void registStateCallBack(String key,IRestartCallBack callBack){
		if(callBack==null||TextUtils.isEmpty(key)){
			return;
		}
		// A second registration under the same key replaces the earlier callback.
		mStateCallBacks.put(key, callBack);
		// Every registered callback, not only the new one, is told the state held in
		// ReStartService.RETATESTATE.
		notifyState(ReStartService.RETATESTATE);
	}
	
	public void unRegistStateCallBack(String key){
		if(TextUtils.isEmpty(key)){
			return;
		}
		mStateCallBacks.remove(key);
	}
	
	public void notifyState(ReStartService.RestateState state){
		Set<Map.Entry<String, IRestartCallBack>> entries = mStateCallBacks.entrySet();  
	      // Callbacks run in HashMap order, which is unspecified. A callback must not register or
	      // unregister during this loop, because changing the map while iterating it throws
	      // ConcurrentModificationException.
	      for (Map.Entry<String, IRestartCallBack> entry : entries) {  
	    	  IRestartCallBack ccb=entry.getValue();
	    	  if(ccb!=null){
	    		  ccb.onRestartState(state);
	    	  }
	      }  
		
	}
	
}
