/*
 * Shows bottom-anchored popup menus for choosing a gender, choosing a photo source and changing a
 * background. It forwards each choice to PersonCenterPresenter, to a PhotoPresenter2 that the
 * caller sets, or to the registered listeners. Each show method inflates its layout, wires its
 * buttons and hands off to initPopupWindow, which builds a new PopupWindow and keeps it in
 * mPopupWin. A gender choice goes through setSex to resetIntro, and on success the cached account
 * user gets the new gender and OnChangeSexListener is told. setPhotoPresenter must be called
 * before showPhotoPopupWin or showChangeBgPopupWin.
 */
package com.mireto.feiyunlu.tv.library.widgets.cuspopupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PersonCenterPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PhotoPresenter2;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;

public class PopupWinManager {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds only the most recently shown popup, and that is the one dismissPopupWindow closes.
	 */
	private PopupWindow mPopupWin;
	private PhotoPresenter2 mPhotoPresenter;
	private PersonCenterPresenter mPersonCenterPresenter;
	private PopupWindow.OnDismissListener mOnDismissListener;
	/**
	 * Set from the cached user in setSex only when the user's value is non-null; otherwise the
	 * earlier value stays.
	 */
	private String mUserId;
	private String mNick;
	
	private OnChangeSexListener onChangeSexListener;
	private OnUseDefaultBgListener onUseDefaultBgListener;
	
	private StatisticsIncident mStatisticsInstance;
	
	
	public void setOnUseDefaultBgListener(
			OnUseDefaultBgListener onUseDefaultBgListener) {
		this.onUseDefaultBgListener = onUseDefaultBgListener;
	}

	public void setOnChangeSexListener(OnChangeSexListener onChangeSexListener)
	{
		this.onChangeSexListener = onChangeSexListener;
	}
	
	public PopupWinManager(Context context){
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// One presenter instance is reused for every gender update.
		mPersonCenterPresenter = new PersonCenterPresenter(context);
		mStatisticsInstance = StatisticsIncident.getInstance();
	}
	
	public PhotoPresenter2 getPhotoPresenter() {
		return mPhotoPresenter;
	}

	public void setPhotoPresenter(PhotoPresenter2 mPhotoPresenter) {
		this.mPhotoPresenter = mPhotoPresenter;
	}

	/*
	 * 性别选择弹窗
	 */
	public void showSexPopupWin(View v,PopupWindow.OnDismissListener onDismissListener, View.OnClickListener onClickListener){
		View contentView = mInflater.inflate(R.layout.popup_sex, null);
		final TextView mMale = (TextView) contentView.findViewById(R.id.male);
		final TextView mFemale = (TextView) contentView.findViewById(R.id.female);
		mMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before any request is sent, so it is gone however the request
				// ends.
				dismissPopupWindow();
				// The request is sent only when the label reads exactly "男"; with any other label
				// text the tap just closes the popup.
				if (mMale.getText().toString().equals("男")) {
					setSex("man");
				}
			}
		});
		
		mFemale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				if (mFemale.getText().toString().equals("女")) {
					setSex("woman");
				}

			}
		});
		
		TextView cancleText = (TextView) contentView.findViewById(R.id.cancle);
		cancleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		initPopupWindow(contentView, v, onDismissListener);
	}

	/**
	 * Does nothing when AccountManager has no cached user, so no request is made in that case.
	 */
	private void setSex(String mSex) {
		User user = AccountManager.getInstance(mContext).getUser();
		if (user != null) {
			String user_id = user.getUser_id();
			if (user_id != null)
				this.mUserId = user_id;
			String nick = user.getNick();
			if (nick != null)
				this.mNick = nick;

			user.getUser_verify();

			// Only the gender argument is given; the three nulls leave the other profile fields
			// out of this request.
			this.mPersonCenterPresenter.resetIntro(null, null, null, mSex, new IAccountPresenterCallBack()
			{
				public boolean callbackResult(Object object)
				{
					// The reply must be a User; any other result skips the update and the listener
					// but still dismisses the popup.
					if(object != null && object instanceof User)
					{
						User user2 = (User) object;
						
						// Reads the cached user again when the reply arrives; if none is cached by
						// then, the callback returns before dismissing the popup.
						User user = AccountManager.getInstance(mContext).getUser();
						if (user == null)
							return false;
						mStatisticsInstance.analysisRegisteredDataClick(mContext, true, 200);
						// Only the gender is copied from the reply; the rest of the cached user is
						// kept and then stored with updateUser.
						user.setGender(user2.getGender());
						
						Log.e("TAG", "user2.getGender()=="+user2);
						
						AccountManager.getInstance(mContext).updateUser(user);
						if(onChangeSexListener != null){
							onChangeSexListener.changeSexSuccess(user2.getGender());
						}else{
							Log.e("TAG", "user2.getGender()==nulllllllllllllll");
						}
					}
					PopupWinManager.this.dismissPopupWindow();
					// Returns false on every path.
					return false;
				}
				
				public void onErrer(int code,String msg)
				{
					// Failures report the server's code to statistics, while success above reports
					// a fixed code.
					mStatisticsInstance.analysisRegisteredDataClick(mContext, false, code);
					if(onChangeSexListener != null){
						onChangeSexListener.changeSexFailed();
					}
				}

				@Override
				public void callBackStats(int status) {
					
				}
				 
			});
		}

	}
	
   /*
    * 拍照和相册弹窗
    */
	public void showPhotoPopupWin(View v,PopupWindow.OnDismissListener onDismissListener,int mOutX,int mOutY){
		// Dereferences mPhotoPresenter without a null check, so it must be set first, even though
		// the click handlers below do check for null.
		this.mPhotoPresenter.setOutputXY(mOutX, mOutY);
		View contentView = mInflater.inflate(R.layout.popup_photo, null);
		TextView cancleText = (TextView) contentView.findViewById(R.id.cancle);
		cancleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		TextView cameraText = (TextView) contentView.findViewById(R.id.camera);
		TextView picStorageText = (TextView) contentView.findViewById(R.id.picture_storage);

		// Camera and gallery taps leave the popup open; the presenter handles the result once the
		// host activity receives it.
		cameraText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPhotoPresenter != null) {
					mPhotoPresenter.takePhoto();
				}
			}
		});
		
		
		picStorageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPhotoPresenter != null) {
					//进入系统相册选择图片
					mPhotoPresenter.pickAlbum();
				}
			}
		});
		
		initPopupWindow(contentView, v, onDismissListener);
	}
	
	
	/*
	 * 更换背景弹窗
	 */
	public void showChangeBgPopupWin(View v,PopupWindow.OnDismissListener onDismissListener,int mOutX,int mOutY){
		// Same precondition on mPhotoPresenter as in showPhotoPopupWin.
		this.mPhotoPresenter.setOutputXY(mOutX, mOutY);
		View contentView = mInflater.inflate(R.layout.popup_change_bg, null);
		TextView cancleText = (TextView) contentView.findViewById(R.id.cancle);
		cancleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		TextView cameraText = (TextView) contentView.findViewById(R.id.camera);
		TextView picStorageText = (TextView) contentView.findViewById(R.id.picture_storage);
		TextView defaultBgText = (TextView) contentView.findViewById(R.id.default_bg);

		cameraText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPhotoPresenter != null) {
					mPhotoPresenter.takePhoto();
				}
			}
		});
		
		picStorageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPhotoPresenter != null) {
					//进入系统相册选择图片
					mPhotoPresenter.pickAlbum();
				}
			}
		});
		//设置默认背景
		defaultBgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the default background is left to the listener; with no listener set,
				// the tap does nothing and the popup stays open.
				if(onUseDefaultBgListener != null){
					onUseDefaultBgListener.useDefaultBg();
				}
			}
		});
		
		initPopupWindow(contentView, v, onDismissListener);
	}

	
	
	
	
	private void initPopupWindow(View contentView,View locationView,PopupWindow.OnDismissListener onDismissListener){
		
		// Builds a new window on every call and replaces mPopupWin, so an earlier popup that is
		// still showing can no longer be reached through dismissPopupWindow.
		mPopupWin = new PopupWindow(mContext);
		mPopupWin.setContentView(contentView);
		// Full width, with the height taken from the content.
		mPopupWin.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key and remote input; together with the background drawable
		// below, outside touches can close it.
		mPopupWin.setFocusable(true);
		mPopupWin.setTouchable(true);
		mPopupWin.setOutsideTouchable(true);
		// Fully transparent background, so only the content's own drawing shows.
		mPopupWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWin.setAnimationStyle(R.style.anim_menu_bottombar);
		mPopupWin.setOnDismissListener(onDismissListener);
		// Placed at the bottom of the window holding locationView, with no offset.
		mPopupWin.showAtLocation(locationView, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
	

	}
	
	public void dismissPopupWindow()
	{
		if(mPopupWin != null)
			mPopupWin.dismiss();
	}
	
	public static interface OnChangeSexListener{
		public void changeSexSuccess(String sex);
		public void changeSexFailed();
	}
	
	public static interface OnUseDefaultBgListener{
		public void useDefaultBg();
	}
	
}
