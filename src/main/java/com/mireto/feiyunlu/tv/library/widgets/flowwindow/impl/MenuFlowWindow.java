/*
 * Builds the floating menu, which is not full-screen; its clickable views all route to onClick,
 * which dispatches on view id to one operate method each. Most actions report to FlowManager: home
 * and close also start the main message screen, recycle kills running apps and reports a count,
 * and the lock toggles PushManager's private mode. Each of the three show methods registers a
 * private-timer listener and refreshes the lock icon. The icon therefore follows the mode both
 * when the menu is displayed and on later timer events.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.CleanUtil;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.ACommonFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.presentation.presenter.push.PushManager;
import com.mireto.feiyunlu.tv.presentation.presenter.push.PushPresenter;

public class MenuFlowWindow extends ACommonFlowWindow implements
		View.OnClickListener {
	/**
	 * Local state only, starting false and never read back from FlowManager, so each new window
	 * instance starts again from false.
	 */
	private boolean isCloseDm = false;
	private ImageView mHideDmIv;
	private ImageView mPrivateTypeImg;

	public MenuFlowWindow(Context context) {
		super(context);
	}

	@Override
	protected boolean isMatchParent() {
		return false;
	}

	protected View getContentView() {
		View layout = mInflater.inflate(R.layout.flow_menu_window, null);

		ImageView mHideSelf = (ImageView) layout.findViewById(R.id.hide_self_btn);
		ImageView mCloseLive = (ImageView) layout.findViewById(R.id.float_home);
		ImageView mCloseDM = (ImageView) layout.findViewById(R.id.float_hide);
		ImageView mRecycle = (ImageView) layout.findViewById(R.id.float_recycle);
		// float_hide is also looked up as mCloseDM above; this field is the one that
		// operateCloseDm updates.
		mHideDmIv = (ImageView) layout.findViewById(R.id.float_hide);

		View mLeftView_ = layout.findViewById(R.id.float_home_container);
		View mrightView = layout.findViewById(R.id.float_hide_container);
		View mrightView_ = layout.findViewById(R.id.float_recycle_container);
		View mRightView_ = layout.findViewById(R.id.float_close_container);//关闭
		layout.findViewById(R.id.float_private_container).setOnClickListener(this);
		mPrivateTypeImg = (ImageView) layout.findViewById(R.id.float_private_img);

		mHideSelf.setOnClickListener(this);
		mrightView.setOnClickListener(this);
		mLeftView_.setOnClickListener(this);
		mrightView_.setOnClickListener(this);
		mRightView_.setOnClickListener(this);

		return layout;
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall to default and do nothing.
		switch (v.getId()) {
		case R.id.hide_self_btn:
			operateHideSelf();
			break;
		case R.id.float_home_container:
			operateGoHome();
			break;
		case R.id.float_hide_container:
			operateCloseDm();
			break;
		case R.id.float_recycle_container:
			operateRecycle();
			break;
		case R.id.float_private_container:
			operatePrivateMode();
			break;
		case R.id.float_close_container:
			operateGoHomeClose();
			break;
		default:
			break;
		}
	}

	private void operateCloseLive() {
		operateGoHome();
	}

	private void operatePrivateMode() {
		// Only flips the stored mode; the lock icon is not refreshed here and changes on the next
		// show or private-timer callback.
		PushManager.getInstance().setPrivateType(!PushManager.getInstance().checkPrivateType());//反
	}

	/**
	 * 根据隐身模式状态切换锁图标
	 */
	private void changePrivateModeView() {
		if (PushManager.getInstance().checkPrivateType()) {
			mPrivateTypeImg.setImageResource(R.mipmap.icon_suo_n);
		} else {
			mPrivateTypeImg.setImageResource(R.mipmap.icon_suo_h);
		}
	}

	private void setPrivateListener() {
		PushPresenter.OnPrivateTimerListener li = new PushPresenter.OnPrivateTimerListener() {
			@Override
			public void onStopPrivate() {
				changePrivateModeView();
			}

			@Override
			public void onStartPrivate(int time) {
				changePrivateModeView();
			}

			@Override
			public void onProgressPrivate(int time) {
				changePrivateModeView();
			}
		};

		// Registered again under the same key on every show call.
		PushManager.getInstance().registOnPrivateListener("MenuFlowWindow", li);

	}

	@Override
	public void show() {
		super.show();
		setPrivateListener();
		changePrivateModeView();
	}

	@Override
	public void showAtLastLocation() {
		super.showAtLastLocation();
		setPrivateListener();
		changePrivateModeView();
	}

	public void showAtLocation(int x, int y) {
		super.showAtLocation(x, y);
		setPrivateListener();
		changePrivateModeView();
	}

	private void operateRecycle() {
		// Index 2 of the result must hold an Integer, which is passed on as the count to show. An
		// array with fewer than three elements throws ArrayIndexOutOfBoundsException.
		Object[] results = CleanUtil.killRunnintAppInfo(mContext);
		FlowManager.getInstance().showClickMenuRecyle((Integer) results[2]);
	}

	private void operateCloseDm() {
		isCloseDm = !isCloseDm;
		// The first click sets isCloseDm to true and shows tanchuang_icon_guanbihuifu; the next
		// click returns to tanchuang_icon_huifu. FlowManager receives the new value on each click.
		mHideDmIv.setImageResource(isCloseDm ? R.mipmap.tanchuang_icon_guanbihuifu
				: R.mipmap.tanchuang_icon_huifu);
		FlowManager.getInstance().showClickCloseDm(isCloseDm);
	}

	/**
	 * 返回首页
	 */
	private void operateGoHome() {
		// Notifies FlowManager before starting the activity, and uses the window's own context
		// rather than the application context.
		FlowManager.getInstance().showClickMenuHome();
		ActivityUtil.startMainMessageActivity(mContext, null);
	}
	
	private void operateGoHomeClose() {
		FlowManager.getInstance().showClickMenuHome();
		// Differs from operateGoHome only in which activity starter it calls.
		ActivityUtil.startMainMessageActivityByClose(mContext);
	}

	private void operateHideSelf() {
		FlowManager.getInstance().showClickMenuHide();
	}


}
