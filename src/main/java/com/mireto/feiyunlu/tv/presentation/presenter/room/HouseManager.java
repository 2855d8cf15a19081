/*
 * Keeps one app-wide cache of the room's admin and super-admin lists and fans out house-manager
 * results to any number of listeners registered under string keys. Requests go from the public
 * methods through a HouseMPresenter. Its three callbacks, installed in the constructor, first
 * update the cached HouseDataBean and then call every listener of the matching map. A successful
 * set or cancel also pushes the updated cache to the list listeners, so they stay in step without
 * a new fetch. A failed list fetch schedules a new one on the handler, and the check methods
 * answer from the cache alone.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseDataBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseMBean;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HouseManager{
	private HouseMPresenter mHousePresenter;
	/**
	 * Created lazily with the application context, so the instance is not tied to any activity.
	 */
	private static HouseManager INSTANCE;
	
	private Map<String, BaseCallbackPresenter> mHouseListCallBacks;
	
	private Map<String, BaseCallbackPresenter> mSetHCallBacks;
	
	private Map<String, BaseCallbackPresenter> mCancelHCallBacks;
	
	private HouseDataBean mDataBean;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance. The
	 * first getInstance call therefore needs a thread with a Looper, and the delayed retries run
	 * on that thread.
	 */
	private Handler mhandler = new Handler();
	Runnable mRunnable = new Runnable(){

		@Override
		public void run() {
			getHouseList();
		}
		
	};
	
	Context mContext;

	public static HouseManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HouseManager(QikeApplication.getApplication());
		}
		return INSTANCE;
	}
	
	private HouseManager(Context context) {

		this.mContext = context;
		mHousePresenter = new HouseMPresenter(context);
		setListener();
		mHouseListCallBacks = new HashMap<String, BaseCallbackPresenter>();
		mSetHCallBacks = new HashMap<String, BaseCallbackPresenter>();
		mCancelHCallBacks = new HashMap<String, BaseCallbackPresenter>();
		
	}

	private void setListener() {
		mHousePresenter.setOnHouseListCallBack(new BaseCallbackPresenter(){
			@Override
			public boolean callbackResult(Object obj) {
				// A result of another type leaves the previous cache in place, but it is still
				// passed on to every list listener.
				if(obj!= null && obj instanceof HouseDataBean){
					mDataBean = (HouseDataBean)obj;
				}
				notifyAllCorrectHouseList(obj);
				return false;
			}

			@Override
			public void onErrer(int errorCode, String error) {
				 // retry loading the list after 10 seconds
				 mhandler.postDelayed(mRunnable, 10 * 1000);
				 // Each failure posts another retry, so a fetch that keeps failing is repeated
				 // every 10 seconds, and the list listeners receive every one of the errors.
				 notifyAllErrorHouseList(errorCode,error);
				
			}
			
		});
		mHousePresenter.setOnSetHCallBack(new BaseCallbackPresenter(){
			@Override
			public boolean callbackResult(Object obj) {
				// The cache is updated before the set listeners run, so when the bean was new, the
				// list listeners have already received the grown cache by the time a set listener
				// is called.
				if(obj != null && obj instanceof HouseMBean){
					addHouseManager((HouseMBean)obj);
				}
				notifyAllCorrectSetH(obj);
				return false;
			}

			@Override
			public void onErrer(int errorCode, String error) {
				notifyAllErrorSetH(errorCode,error);
			}
			
		});
		mHousePresenter.setOnCancelHCallBack(new BaseCallbackPresenter(){
			@Override
			public boolean callbackResult(Object obj) {
			
				// Removal happens before the cancel listeners are called, so they already see the
				// shrunken cache.
				if(obj != null && obj instanceof HouseMBean){
					removeHouseManager((HouseMBean)obj);
				}
				notifyAllCorrectCancelH(obj);
				return false;
			}

			@Override
			public void onErrer(int errorCode, String error) {
				notifyAllErrorCancelH(errorCode,error);
			}
			
		});
	}

	public void getHouseList() {
		mHousePresenter.startHList();
	}

	/**
	 * Results arrive through the set listeners, not as a return value; the arguments are forwarded
	 * unchanged as the manager id and the nickname.
	 */
	public void SetH(String roomId, String nike) {
		mHousePresenter.startSetH(roomId,nike);
	}

	public void cancelH(String roomId, String nike) {
		mHousePresenter.startCancelH(roomId,nike);
	}
	
	/**
	 * A new listener at once receives the cached list, which is null before the first successful
	 * fetch; the listeners already registered are not called again. An empty key or a null
	 * callback is ignored.
	 */
	public void registGetHouseListCallBack(String to,BaseCallbackPresenter callback){
		if(!TextUtils.isEmpty(to) && callback != null){
			mHouseListCallBacks.put(to, callback);
			callback.callbackResult(mDataBean);
		}
	}
	
	/**
	 * Removing a key that is not registered does nothing.
	 */
	public void unRegistGetHouseListCallBack(String to){
		if(!TextUtils.isEmpty(to)){
			mHouseListCallBacks.remove(to);
		}
		
	}
	
	
	/**
	 * Unlike the list registration, a new set or cancel listener gets no immediate call.
	 * Registering again under the same key replaces the earlier callback.
	 */
	public void registSetHCallBack(String to,BaseCallbackPresenter callback){
		if(!TextUtils.isEmpty(to) && callback != null){
			mSetHCallBacks.put(to, callback);
		}
	}
	
	public void unRegistSetHCallBack(String to){
		if(!TextUtils.isEmpty(to)){
			mSetHCallBacks.remove(to);
		}
		
	}
	
	
	public void registCancelHCallBack(String to,BaseCallbackPresenter callback){
		if(!TextUtils.isEmpty(to) && callback != null){
			mCancelHCallBacks.put(to, callback);
		}
	}
	
	public void unRegistCancelHCallBack(String to){
		if(!TextUtils.isEmpty(to)){
			mCancelHCallBacks.remove(to);
		}
		
	}
	
	/**
	 * Listeners are called in HashMap iteration order, not in registration order; the same walk is
	 * used by the other five notify methods.
	 */
	private void notifyAllCorrectHouseList(Object obj){
		Set<String> set = mHouseListCallBacks.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()){
			String key = it.next();
			BaseCallbackPresenter callback = mHouseListCallBacks.get(key);
			if(callback != null ){
				callback.callbackResult(obj);
			}
		}
	}
	
	private void notifyAllErrorHouseList(int error,String meg){
		Set<String> set = mHouseListCallBacks.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()){
			String key = it.next();
			BaseCallbackPresenter callback = mHouseListCallBacks.get(key);
			if(callback != null ){
				callback.onErrer(error,meg);
			}
		}
	}
	
	private void notifyAllCorrectSetH(Object obj){
		Set<String> set = mSetHCallBacks.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()){
			String key = it.next();
			BaseCallbackPresenter callback = mSetHCallBacks.get(key);
			if(callback != null ){
				callback.callbackResult(obj);
			}
		}
	}
	
	private void notifyAllErrorSetH(int error,String meg){
		Set<String> set = mSetHCallBacks.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()){
			String key = it.next();
			BaseCallbackPresenter callback = mSetHCallBacks.get(key);
			if(callback != null ){
				callback.onErrer(error,meg);
			}
		}
	}
	
	private void notifyAllCorrectCancelH(Object obj){
		Set<String> set = mCancelHCallBacks.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()){
			String key = it.next();
			BaseCallbackPresenter callback = mCancelHCallBacks.get(key);
			if(callback != null ){
				callback.callbackResult(obj);
			}
		}
	}
	
	private void notifyAllErrorCancelH(int error,String meg){
		Set<String> set = mCancelHCallBacks.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()){
			String key = it.next();
			BaseCallbackPresenter callback = mCancelHCallBacks.get(key);
			if(callback != null ){
				callback.onErrer(error,meg);
			}
		}
	}

	/**
	 * Linear scan of the cached admin list by manager id. Before the first successful fetch, or
	 * when the fetched data has no admin list, the answer is false.
	 */
	public boolean checkIsHouseManager(String managerId) {		
		if(mDataBean != null){
			List<HouseMBean> house_list =  mDataBean.getAdmin();
			if(house_list!=null){
				for (int i = 0 ; i< house_list.size();i++) {
					HouseMBean bean = house_list.get(i);
					if(bean.getManager_id().equals(managerId))
						return true;
				}
			}
		}
		return false;

	}

	/**
	 * Same scan as checkIsHouseManager, but over the super-admin list.
	 */
	public boolean checkIsSuperHouseManager(String managerId) {
		if(mDataBean != null){
			List<HouseMBean> house_list =  mDataBean.getSuper_admin();
			if(house_list!=null){
				for (int i = 0 ; i< house_list.size();i++) {
					HouseMBean bean = house_list.get(i);
					if(bean.getManager_id().equals(managerId))
						return true;
				}
			}
		}
		return false;

	}

	/**
	 * Does nothing before a list has been fetched or a manager added. Example: an id field of
	 * "12,34" deletes the admin entries for "12" and "34", then sends the cache to the list
	 * listeners once.
	 */
	private void removeHouseManager(HouseMBean bean) {
		if(mDataBean != null){
			String ids_str = "";
			if(bean != null){
				ids_str = bean.getManager_id();
			}
			// the manager id may hold several comma-separated ids
			String ids[] = ids_str.split(",");
			if(ids!= null && ids.length > 0){
				for(int i =0; i< ids.length;i++){
					String id = ids[i];
					Log.i("test","cancel"+id);
					deleteBean(id);
				}
			}
			notifyAllCorrectHouseList(mDataBean);
		}
	}

	/**
	 * Removes at most the first admin entry whose id equals id. It removes through the iterator,
	 * which allows the removal while the list is being walked.
	 */
	private void deleteBean(String id) {
		List<HouseMBean> admin_house_list = mDataBean.getAdmin();
		List<HouseMBean> super_admin_house_list = mDataBean.getSuper_admin();
		if(admin_house_list != null){
			Iterator<HouseMBean> it = admin_house_list.iterator();
			while(it.hasNext()){
				HouseMBean mbean = it.next();
				if(mbean.getManager_id().equals(id)){
					 it.remove();
					 break;
				}
			}
		}
	}

	/**
	 * If no list has been fetched yet, empty lists are created so the new manager is still cached;
	 * a fetched list without an admin list gets an empty one.
	 * The duplicate check uses HouseMBean.equals. Listeners are notified only when the bean was
	 * actually added.
	 */
	private void addHouseManager(HouseMBean bean) {
		if(mDataBean == null){
			mDataBean = new HouseDataBean();
			mDataBean.setAdmin(new ArrayList<HouseMBean>());
			mDataBean.setSuper_admin(new ArrayList<HouseMBean>());
		}
		if (mDataBean.getAdmin() == null){
			mDataBean.setAdmin(new ArrayList<HouseMBean>());
		}
		if (!mDataBean.getAdmin().contains(bean)){
			mDataBean.getAdmin().add(bean);
			notifyAllCorrectHouseList(mDataBean);
		}
		
	}
}
