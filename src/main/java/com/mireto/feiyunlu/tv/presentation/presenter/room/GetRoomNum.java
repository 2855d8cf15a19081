/*
 * Polls the audience count of the logged-in user's room every 30 seconds and hands each count, as
 * a string, to the registered NumChangeListeners. pollNum starts or restarts the loop, a Handler
 * message re-arms itself after each fetch, and destory stops it. One lazily created instance
 * serves the app, and number2Str turns counts into short display text.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mediamaster.pushflip.Log;
import com.mireto.feiyunlu.tv.presentation.model.business.room.RoomBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:获取直播间人数</p>
 */
public class GetRoomNum {
	
	private final int DELEAY_WHAT=1;
	private static final int mills=30*1000;
	private final String TAG="GetRoomNum";
	public interface NumChangeListener {
		public void onNumChangeListener(String num);
	}
	
	private static GetRoomNum INSTANCE;
	private RoomBiz mBiz;
	private String roomid;
	/**
	 * Static, but reassigned by the constructor, which runs only once for the single instance.
	 */
	private static List<NumChangeListener> mListeners;
	private BaseCallbackPresenter numCallbackPresenter;
	
	private Context mContext;
	private Handler  handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each DELEAY_WHAT message fetches once and schedules the next one 30 seconds later,
			// so only removing the message stops the loop.
			if(msg.what==DELEAY_WHAT){
				getAudienceNum();
				Message message=handler.obtainMessage(DELEAY_WHAT);
				handler.sendMessageDelayed(message, mills);
			}
			
			super.handleMessage(msg);
		}};
		
	private GetRoomNum(Context context){
		this.mContext=context;
		mBiz=new RoomBiz();
		mListeners=new ArrayList<NumChangeListener>();
	}
	
	
	/**
	 * The first caller's context is kept; later contexts are ignored.
	 */
	public static GetRoomNum getRoomNum(Context context){
		if(INSTANCE==null){
			INSTANCE=new GetRoomNum(context);
		}
		return INSTANCE;
	}
	
	public void registeListener(NumChangeListener listener){
		if(!mListeners.contains(listener)&&listener!=null){
			mListeners.add(listener);
		}
	}
	
	public void unRegisteListener(NumChangeListener listener){
		if(listener!=null){
			if(mListeners.contains(listener)){
				mListeners.remove(listener);
			}
		}
	}
	
	public void pollNum(){
		// Clearing pending messages first keeps repeated pollNum calls from running two loops at
		// once.
		destory();
		// The room id is the user's own id. With no user, the previous roomid is reused, which is
		// null at first.
		if(AccountManager.getInstance(mContext).getUser()!=null){
			roomid=AccountManager.getInstance(mContext).getUser().getUser_id();
		}
		Message message=handler.obtainMessage(DELEAY_WHAT);
		handler.sendMessage(message);
		// This direct fetch runs in addition to the one the message triggers when it is handled.
		getAudienceNum();
	}
	
	
	public void destory(){
		if(handler!=null){
			handler.removeMessages(DELEAY_WHAT);
		}
	}
	
	private void getAudienceNum(){
		Log.i(TAG, "getAudienceNum____开始获取房间人数");
		mBiz.getAudienceNum(roomid, new BaseCallbackPresenter() {
			
			@Override
			public boolean callbackResult(Object obj) {
				if(obj!=null&&obj instanceof Integer){
					Integer num=(Integer) obj;
					android.util.Log.e("test", num+"");
					Log.i(TAG, "getAudienceNum____获取到房间人数"+num+"--分发="+
							(mListeners!=null?(mListeners.size()+""):""));
					if(mListeners!=null){
						for (NumChangeListener listener : mListeners) {
								listener.onNumChangeListener(""+num);
						}
					}
				}
				return false;
			}
			
			@Override
			public void onErrer(int code, String msg) {
				Log.i(TAG, "onErrer____获取人数失败=="+code);
			}
		});
	}

		/**
		 * <p>Description:数字转换</p>
		 * @param count
		 * @return
		 */
		public static String number2Str(int count) {
			String s;
			// Counts below 10000 are returned as plain numbers. Larger counts are divided by 10000
			// and formatted with two decimals plus 万, so 15000 gives "1.50万" and 123456 gives
			// "12.35万".
			if (count < 10000) {
				s = "" + count;
			} else {
				double w = count * 1.0 / 10000;
			
				DecimalFormat df=new DecimalFormat("#.00");
				s =df.format(w)+ "万";
			}
			return s;
		}

	
}
