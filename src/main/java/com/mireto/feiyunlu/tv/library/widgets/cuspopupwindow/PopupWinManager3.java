/*
 * Shows one bottom popup offering camera, gallery or cancel, and passes the first two choices to a
 * PhotoPresenter2 set through setPhotoPresenter. If no presenter is set, those two taps do
 * nothing, while cancel closes the popup through dismissPopupWindow.
 */
package com.mireto.feiyunlu.tv.library.widgets.cuspopupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PhotoPresenter2;

public class PopupWinManager3
{
	private Context mContext;
	private LayoutInflater mInflater;
	private PopupWindow mPopupWin;
	private PhotoPresenter2 mPhotoPresenter;
	private PopupWindow.OnDismissListener mOnDismissListener;
	
	
	public PopupWinManager3(Context context){
		mContext = context;
		// The inflater is taken from the context's system service when the object is built and is
		// reused for every popup.
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
	
	public PhotoPresenter2 getPhotoPresenter() {
		return mPhotoPresenter;
	}

	public void setPhotoPresenter(PhotoPresenter2 mPhotoPresenter) {
		this.mPhotoPresenter = mPhotoPresenter;
	}

	
   /*
    * 银行卡弹窗
    */
	public void showYinCardWin(View v, final ImageView iconImage ,PopupWindow.OnDismissListener onDismissListener){
		// Camera and gallery taps leave the popup open; only cancel closes it here.
		View contentView = mInflater.inflate(R.layout.yin_card_pop, null);
		TextView cancleText = (TextView) contentView.findViewById(R.id.cancle);
		cancleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		TextView cameraText = (TextView) contentView.findViewById(R.id.camera);
		TextView picStorageText = (TextView) contentView.findViewById(R.id.picture_storage);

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
	
	/**
	 * Same setup as PopupWinManager.initPopupWindow except for the top-bar animation; each call
	 * builds a new window and replaces mPopupWin.
	 */
	private void initPopupWindow(View contentView,View locationView,PopupWindow.OnDismissListener onDismissListener){
		mPopupWin = new PopupWindow(mContext);
		mPopupWin.setContentView(contentView);
		mPopupWin.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWin.setFocusable(true);
		mPopupWin.setTouchable(true);
		mPopupWin.setOutsideTouchable(true);
		mPopupWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWin.setAnimationStyle(R.style.anim_menu_topbar);
		mPopupWin.setOnDismissListener(onDismissListener);
		mPopupWin.showAtLocation(locationView, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
	}
	
	
	public void dismissPopupWindow()
	{
		try {
			// The isShowing check skips a window that is already closed, and the catch prints any
			// exception from dismiss instead of passing it to the caller.
			if(mPopupWin != null && mPopupWin.isShowing()){
				mPopupWin.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
}
