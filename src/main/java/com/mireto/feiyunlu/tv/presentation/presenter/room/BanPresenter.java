/*
 * Room moderation presenter: it opens DialogManager dialogs for banning a user, listing banned
 * users and appointing or removing house managers, then acts on the clicks they report back. Bans
 * go through BanBiz, whose callbacks keep mBanList in step with each ban or unban and retry a
 * failed list load every ten seconds. House manager actions go through the HouseManager singleton
 * under three fixed keys registered in the constructor, and destoryPrensenter unregisters them and
 * stops the retry. showBanView or showSetHouseManager must run first, since the click handlers use
 * the room id and MessDto they store.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.business.room.BanBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseDataBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseMBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.UserInfo;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BanPresenter implements DialogManager.OnClickListenerContent {

	/**
	 * These fixed keys are used both to register and to unregister this presenter's HouseManager
	 * callbacks.
	 */
	private String HOUSE_KEY = "house_key";
	private String SET_H_KEY = "set_h_key";
	private String CANCEL_H_KEY = "cancel_h_key";
	private Context mContext;
	private DialogManager manager;
	private BanBiz mBanBiz;
	private MessDto mDto;
	private String mRoomId;

	/**
	 * Holds the latest house manager data from HouseListCallBack. It is null until the first load
	 * succeeds, and showHouseList does nothing while it is null.
	 */
	private HouseDataBean mDataBean;
	/**
	 * Holds the banned users shown by showBanListView. BanListCallBack replaces the whole list,
	 * and pareseBanResult edits it one entry at a time.
	 */
	private List<UserInfo> mBanList = new ArrayList<UserInfo>();
	

	public BanPresenter(Context context) {
		mContext = context;
		manager = new DialogManager(context);
		mBanBiz = new BanBiz(context);
		// The ban callback updates mBanList after each ban or unban; the list callback replaces
		// mBanList or schedules a retry.
		mBanBiz.setOnBizCalLBack(new BanCallBack());
		mBanBiz.setOnBanListCallback(new BanListCallBack());
		registListener();
	}
	private void registListener() {
		HouseManager.getInstance().registGetHouseListCallBack(HOUSE_KEY, new HouseListCallBack());
		HouseManager.getInstance().registSetHCallBack(SET_H_KEY, new SetHCallBack());
		HouseManager.getInstance().registCancelHCallBack(CANCEL_H_KEY, new CancelHCallBack());
	}

	private void unRigistListener() {
		HouseManager.getInstance().unRegistGetHouseListCallBack(HOUSE_KEY);
		HouseManager.getInstance().unRegistSetHCallBack(SET_H_KEY);
		HouseManager.getInstance().unRegistCancelHCallBack(CANCEL_H_KEY);
	}
	/**
	 * Undoes the constructor's registrations and cancels any pending ban list retry; call it once
	 * the presenter is no longer used.
	 */
	public void destoryPrensenter() {
		unRigistListener();
		mBanBiz.setOnBanListCallback(null);
		mhandler.removeCallbacks(mRunnable);
	}

	public void showBanView(String roomid, MessDto dto) {
		mRoomId = roomid;
		mDto = dto;
		manager.showDialog(DialogStyle.BAN, this, dto.getUser_nick());
	}
	
	public void showBanListView(){
		manager.showDialog(DialogStyle.BANLIST, this,mBanList);
	}

	public void showSetHouseManager(String roomid, MessDto dto) {
		mRoomId = roomid;
		mDto = dto;
		// The flag is true when the user is not yet a house manager. In onClick, the
		// tv_set_cancel_h branch appoints when content[0] is true and removes otherwise.
		manager.showDialog(DialogStyle.SETHOUSEMANAGER, this, dto.getUser_nick(),
				(!HouseManager.getInstance().checkIsHouseManager(dto.getUser_id())));
	}

	public void showHouseList() {
		if (mDataBean != null) {
			manager.showDialog(DialogStyle.HOUSE_M_LIST, this, mDataBean.getAdmin());
		}
	}
	
	public void loadBanList(){
		mBanBiz.startBanList();
	}
	@Override
	public void onClick(View view, Object... content) {
		switch (view.getId()) {
		case R.id.tv_ban_onehour:// 一小时禁言
			// 3600 and 86400 are one hour and one day in seconds, matching the labels.
			mBanBiz.startBan(mRoomId, 3600,mDto);
			manager.dismissDialog();
			break;
		case R.id.tv_ban_oneday:// 一天禁言
			mBanBiz.startBan(mRoomId, 86400,mDto);
			manager.dismissDialog();
			break;
		case R.id.tv_ban_ever:// 永久禁言
			mBanBiz.startBan(mRoomId, 1296000,mDto);
			manager.dismissDialog();
			break;
		case R.id.tv_ban_cancel:// 取消
			manager.dismissDialog();
			break;
		case R.id.tv_h_cancel_l:// 解除禁言或取消房管
			// One button serves two dialogs: a tag of "cancelban" marks the ban list dialog, and
			// any other tag marks the house manager list.
			Object tag = view.getTag();
			if(tag!=null&&"cancelban".equals(tag )){
				operateBanList(content);
			}else{
				operateHouse(content);
			}
			break;
		case R.id.tv_set_cancel_h:
			// content[0] must be a Boolean; a null or differently typed value throws here.
			boolean isSet = (Boolean) content[0];
			if (isSet) {
				HouseManager.getInstance().SetH(mDto.getUser_id(),mDto.getUser_nick());
			} else {
				HouseManager.getInstance().cancelH(mDto.getUser_id(), mDto.getUser_nick());
			}
			manager.dismissDialog();
			break;
		case R.id.tv_ban:
			showBanView(mRoomId, mDto);
			break;
		}
	}
	/**
	 * content[0] is the UserInfo picked in the ban list. If it is null, a toast shows and the
	 * dialog closes. Otherwise a MessDto is built from the user's id and nick and passed to
	 * startBan with 1 as the time argument.
	 */
	private void operateBanList(Object... content){
		if(content[0]==null){
			Toast.makeText(mContext, "没有选中要解除禁言的用户", Toast.LENGTH_SHORT).show();
			manager.dismissDialog();
		}else{
			UserInfo bean=(UserInfo) content[0];
			MessDto dto=new MessDto();
			dto.setUser_id(bean.getId());
			dto.setUser_nick(bean.getNick());
			mBanBiz.startBan(mRoomId, 1,dto);
			manager.dismissDialog();
		}
	}
	private void operateHouse(Object... content){
		List<HouseMBean> mchecks = null;
		// Anything other than a List of HouseMBean is treated as nothing selected.
		if (content[0]!=null&&content[0]instanceof List) {
			mchecks= (List<HouseMBean>) content[0];
		}
		if (mchecks != null && mchecks.size() != 0) {// 取消房管

			StringBuffer sb_managerid = new StringBuffer();
			StringBuffer sb_nike = new StringBuffer();

			// Ids and nicks are joined in list order with commas and no trailing comma, so
			// managers 7 and 9 give "7,9" and are cancelled in one HouseManager call.
			for (int i = 0; i < mchecks.size(); i++) {
				sb_managerid.append(mchecks.get(i).getManager_id());
				sb_nike.append(mchecks.get(i).getUser_nick());
				if (i != mchecks.size() - 1) {
					sb_managerid.append(",");
					sb_nike.append(",");

				}

			}
			HouseManager.getInstance().cancelH(sb_managerid.toString(), sb_nike.toString());
			manager.dismissDialog();
		} else {
			Toast.makeText(mContext, "没有选中要取消的房管", Toast.LENGTH_SHORT).show();
			manager.dismissDialog();
		}
	}
	/**
	 * Called only with a HouseMBean. A ban_type of 1 adds the user to mBanList; any other value
	 * removes every entry whose id equals forbid_user_id. This keeps the list current after bans
	 * made here without a reload.
	 */
	private void pareseBanResult(Object obj){
		HouseMBean mBean=(HouseMBean) obj;
		if (mBean.getBan_type()==1) {
			Toast.makeText(mContext, "禁言成功", Toast.LENGTH_SHORT).show();
			UserInfo info=new UserInfo();
			info.setId(mBean.getForbid_user_id());
			info.setNick(mBean.getUser_nick());
			if(mBanList==null){
				mBanList=new ArrayList<UserInfo>();
			}
			// Removing an equal entry before adding keeps the user from appearing twice and moves
			// the entry to the end.
			if (mBanList.contains(info)) {
				mBanList.remove(info);
			}
			mBanList.add(info);
		}else{
			Toast.makeText(mContext, "解除禁言成功", Toast.LENGTH_SHORT).show();
			if(mBanList!=null){
				Iterator<UserInfo> adminIterator = mBanList.iterator();  
				while (adminIterator.hasNext()) {  
					UserInfo next = adminIterator.next();  
					if(next.getId().equals(mBean.getForbid_user_id())){
						adminIterator.remove();
					}
					
				}  
			}
			
		}
	}
	//禁言操作
	class BanCallBack implements BaseCallbackPresenter {

		@Override
		public boolean callbackResult(Object obj) {
			if(obj!=null&&obj instanceof  HouseMBean){
				pareseBanResult(obj);
			}
			return false;
		}

		@Override
		public void onErrer(int code, String msg) {
			// Every ban or unban failure shows the same generic toast; the code and msg are not
			// shown.
			Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
		}
	}
	//设置 取消房管接口
	class SetHCallBack implements BaseCallbackPresenter{

		@Override
		public boolean callbackResult(Object obj) {
			// Shows a success toast without inspecting obj. Errors pass their code and message to
			// ErrorCodeOperate.
			Toast.makeText(mContext, "任命房管成功", Toast.LENGTH_SHORT).show();
			return false;
		}

		@Override
		public void onErrer(int code, String msg) {
			ErrorCodeOperate.operateCode(mContext, code, msg);
		}
		
	}
	class CancelHCallBack implements BaseCallbackPresenter{

		@Override
		public boolean callbackResult(Object obj) {
			Toast.makeText(mContext, "取消房管成功", Toast.LENGTH_SHORT).show();
			return false;
		}

		@Override
		public void onErrer(int code, String msg) {
			ErrorCodeOperate.operateCode(mContext, code, msg);
		}
		
	}
	//房管数据加载
	class HouseListCallBack implements BaseCallbackPresenter{

		@Override
		public boolean callbackResult(Object obj) {
			// Results that are not a HouseDataBean are ignored, leaving the previous data in
			// place; load errors are ignored too.
			if(obj!=null&&obj instanceof HouseDataBean){
				mDataBean=(HouseDataBean) obj;
			}
			return false;
		}

		@Override
		public void onErrer(int code, String msg) {
		}
		
	}
	/**
	 * This Handler is bound to the Looper of the thread that builds the presenter and is used only
	 * to delay ban list retries.
	 */
	private Handler mhandler=new Handler();
	Runnable mRunnable=new Runnable() {
		
		@Override
		public void run() {
			
			loadBanList();
		}
	};
	//禁言列表 数据加载
	class BanListCallBack implements BaseCallbackPresenter{

		@Override
		public boolean callbackResult(Object obj) {
			if(obj!=null){
				// obj must be a List. A non-null result replaces the whole list, discarding
				// entries that pareseBanResult edited before it.
				mBanList=(List<UserInfo>) obj;
			}
			return false;
		}

		@Override
		public void onErrer(int code, String msg) {
			// Retries every 10 s after each failure, with no limit. destoryPrensenter removes
			// the pending runnable and stops the results of a load still under way.
			mhandler.postDelayed(mRunnable, 10000);
			Log.i("test","禁言列表加载失败 10s后重新加载");
		}
		
	}

}
