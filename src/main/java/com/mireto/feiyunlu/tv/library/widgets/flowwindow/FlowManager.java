/*
 * Coordinates a fixed set of floating windows as a process-wide singleton: the constructor builds
 * one instance of each window type against the application context, and every public method shows
 * or closes those same instances. Show and close go through null-checking helpers. Paired
 * transitions put the incoming window at the outgoing window's current location. So they call the
 * show method first, while the outgoing window still reports isShowIng and its location, and close
 * it afterwards. Some windows reset to fixed start coordinates such as (0, 150) instead.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow;

import android.content.Context;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.AnimFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.AudioInfoFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.BanFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.IconFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.InfoFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.LiveActivitationWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.MenuFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.MessageFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.MessageTitleFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.PushCodeErrorFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.PushLogFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.RestartErrorFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.RestartFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl.ServerErrorFlowWindow;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;

/**
 * FlowWindow 管理器，负责各悬浮窗的显示、关闭和位置衔接
 */
public class FlowManager {

	private Context mContext;

	private IFlowWindow mAudioInfoWindow;

	private IFlowWindow mIconFlowWindow;
	private IFlowWindow mRepeatInfoWindow;
	private IFlowWindow mMenuWindow;
	private IFlowWindow mMegTitleWindow;
	private IFlowWindow mMegWindow;
	private IFlowWindow mServerErrorWindow;
	private IFlowWindow mAnimFlowWindow;
	private IFlowWindow mRestartFlowWindow;
	private IFlowWindow mRestartErrorWindow;
	private IFlowWindow mActivationWindow;
	private IFlowWindow mBanWindow;
	private IFlowWindow mPushCodeErrorWindow;
	private IFlowWindow mPushLogWindow;

	/**
	 * Windows are created eagerly, so every window field is set once construction finishes.
	 */
	private FlowManager(Context context) {
		mContext = context;
		initWindow();
	}

	/**
	 * 创建所有悬浮窗
	 */
	private void initWindow() {
		mAudioInfoWindow = new AudioInfoFlowWindow(mContext);
		mIconFlowWindow = new IconFlowWindow(mContext);
		mRepeatInfoWindow = new InfoFlowWindow(mContext);
		mMenuWindow = new MenuFlowWindow(mContext);
		mMegWindow = new MessageFlowWindow(mContext);
		mMegTitleWindow = new MessageTitleFlowWindow(mContext);
		mServerErrorWindow = new ServerErrorFlowWindow(mContext);
		mAnimFlowWindow = new AnimFlowWindow(mContext);
		mRestartFlowWindow = new RestartFlowWindow(mContext);
		mRestartErrorWindow = new RestartErrorFlowWindow(mContext);
		mActivationWindow = new LiveActivitationWindow(mContext);
		mBanWindow = new BanFlowWindow(mContext);
		mPushCodeErrorWindow = new PushCodeErrorFlowWindow(mContext);
		mPushLogWindow = new PushLogFlowWindow(mContext);
	}

	// ============ 单例 ===============
	private static FlowManager INSTANCE = null;

	/**
	 * Synchronized lazy creation. The windows are bound to the application object rather than any
	 * activity context.
	 */
	public static synchronized FlowManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new FlowManager(QikeApplication.getApplication());
		}
		return INSTANCE;
	}

	// ================= AnimWindow

	public void showAnimWindow() {
		show(mAnimFlowWindow);
		// Parameters are applied after show, with no arguments, unlike the other windows, which
		// are configured before showing.
		mAnimFlowWindow.setParams();
	}

	// ================= AudioInfoWindow

	/**
	 * 显示音频信息窗口
	 */
	public void showAudioWindow(boolean isInit) {
		// Parameters go in before show so the window appears with the isInit state already
		// applied.
		mAudioInfoWindow.setParams(isInit);
		show(mAudioInfoWindow);
	}

	/**
	 * 直播激活
	 */
	public void showActivationLiveWindow() {
		show(mActivationWindow);
	}

	/**
	 * 关闭
	 */
	public void closeActivationLiveWindow() {
		close(mActivationWindow);
	}

	/**
	 * 音频关闭
	 */
	public void closeAudioWindow() {
		close(mAudioInfoWindow);
	}

	// ================= RestartErrorWindow

	/**
	 * 显示
	 */
	public void showRestartErrowWindow() {
		show(mRestartErrorWindow);
	}

	/**
	 * 关闭
	 */
	public void closeRestartErrorWindow() {
		close(mRestartErrorWindow);
	}

	// ================= Restart

	/**
	 * 重启直播
	 */
	public void showRestartWindow() {
		// Always starts at (0, 150), ignoring wherever it was last dragged.
		mRestartFlowWindow.initLocation(0, 150);
		show(mRestartFlowWindow);
	}

	/**
	 * 关闭
	 */
	public void closeRestartWinow() {
		close(mRestartFlowWindow);
	}

	// ================= MessageServerWindow

	/**
	 * 消息异常
	 */
	public void showServerErrorWindow() {
		show(mServerErrorWindow);
	}

	public void closeServerErrorWindow() {
		close(mServerErrorWindow);
	}

	// ================= RepeatInfoWindow

	/**
	 * 显示重复信息窗口
	 */
	public void showRepeatWindow() {
		show(mRepeatInfoWindow);
	}

	public void closeRepeatWindow() {
		close(mRepeatInfoWindow);
	}

	// ================= IconWindow

	public void showIconWindow(int pRogress, boolean isShowProgress) {
		// When the menu is visible, the icon takes the menu's position so the two swap in place;
		// otherwise it resets to (0, 250).
		if (mMenuWindow.isShowIng()) {
			int[] location = mMenuWindow.getLocation();

			// An x above 6 is moved right by the menu width minus the progress size, lining the
			// icon up with the menu's right edge. For example, x=500, menu 300px and progress 80px
			// gives 720; the float sum is truncated to int by the compound assignment.
			if (location[0] > 6) {
				location[0] += mContext.getResources().getDimension(R.dimen.dimen_flow_menu_w)
						- mContext.getResources().getDimension(R.dimen.dimen_flow_progress_wh);
			}
			mIconFlowWindow.initLocation(location[0], location[1]);
		} else {
			mIconFlowWindow.initLocation(0, 250);
		}

		// With false the icon keeps whatever progress it was last given.
		if (isShowProgress == true) {
			mIconFlowWindow.setParams(pRogress);
		}
		show(mIconFlowWindow);
	}

	public void closeIonWindow() {
		close(mIconFlowWindow);
	}

	// ================= MenuWindow

	public void showMenuWindow() {
		// Without a visible icon the menu keeps its previously initialised location.
		if (mIconFlowWindow.isShowIng()) {
			int[] location = mIconFlowWindow.getLocation();
			int x = location[0];
			int y = location[1];

			mMenuWindow.initLocation(x, y);
		}
		show(mMenuWindow);
	}

	public void closeMenuWindow() {
		close(mMenuWindow);
	}

	// ================= MessageTitleWindow

	public void showMsgTitleWindow() {
		// A visible message window that is moving hands its position to the title. A still one
		// leaves the title at its own last location. With no message window, the title resets to
		// (0, 150).
		if (mMegWindow.isShowIng()) {
			int[] location = mMegWindow.getLocation();
			if (mMegWindow.isMoveing()) {
				mMegTitleWindow.initLocation(location[0], location[1]);
				show(mMegTitleWindow);
			} else {
				mMegTitleWindow.showAtLastLocation();
			}
		} else {
			mMegTitleWindow.initLocation(0, 150);
			show(mMegTitleWindow);
		}
	}

	public void closeMsgTitleWindow() {
		close(mMegTitleWindow);
	}

	// ================= BanLiveWindow

	public void showBanWindow(String userName) {
		mBanWindow.setParams(userName);
		show(mBanWindow);
	}

	public void closeBanWindow() {
		close(mBanWindow);
	}

	// ================= PushLogWindow

	public void showPushLogWindow(int x, int y) {
		mPushLogWindow.initLocation(x, y);
		show(mPushLogWindow);
	}

	public void closePushLogWindow() {
		close(mPushLogWindow);
	}

	// ================= PushCodeErrorWindow

	public void showPushCodeErrorWindow(String result) {
		mPushCodeErrorWindow.setParams(result);
		show(mPushCodeErrorWindow);
	}

	public void closePushCodeErrorWindow() {
		close(mPushCodeErrorWindow);
	}

	// ================= MessageWindow

	public void showMsgWindow() {
		// Opens where the title currently is, or at (0, 150) if the title is hidden.
		if (mMegTitleWindow.isShowIng()) {
			int[] location = mMegTitleWindow.getLocation();
			mMegWindow.initLocation(location[0], location[1]);
		} else {
			mMegWindow.initLocation(0, 150);
		}
		show(mMegWindow);
	}

	public void closeMsgWindow() {
		close(mMegWindow);
	}

	// 第一个悬浮层显示
	public void showIndexFlowWindow() {
		showIconWindow(0, false);
		showMsgTitleWindow();
	}

	// IconWindow┊点击出现┊menuWindow
	public void showClickIconWindow() {
		// The menu must be shown before the icon closes, because showMenuWindow reads the icon's
		// location only while it is showing.
		showMenuWindow();
		closeIonWindow();
	}

	// menuWindow 隐藏┊,再出现iconWindow
	public void showClickMenuHide() {
		// Icon first, since showIconWindow reads the menu's location only while the menu is still
		// showing.
		showIconWindow(0, false);
		closeMenuWindow();
	}

	// menuWindow 关闭(个人中心)
	public void showClickMenuHome() {
		showIconWindow(0, false);
		closeMenuWindow();
	}

	// ================弹幕关闭

	public void showClickCloseDm(boolean isHide) {
		// true hides the title; false brings it back at its last location without repositioning.
		if (isHide) {
			closeMsgTitleWindow();
		} else {
			mMegTitleWindow.showAtLastLocation();
		}
	}

	// IconWindow ┊出现出进度条
	public void showClickMenuRecyle(int progress) {
		showIconWindow(progress, true);
		closeMenuWindow();

	}

	// MsgTitl点击出现::: 出来MsgWindow┊隐藏MegTitleWindow
	public void showClickMsgTitle() {
		// Shown before closing the title so the message window can take the title's location.
		showMsgWindow();
		closeMsgTitleWindow();
	}

	// 在消息list┊点击其它地方┊
	public void showClickMessageAndOther() {
		// The title checks whether the message window is showing, so the message window must still
		// be open at this point.
		showMsgTitleWindow();
		closeMsgWindow();
	}

	/**
	 * 关闭所有前景层
	 */
	public void closeForeWindow() {
		// Only these six windows are closed. The audio, repeat, server-error, anim, restart-error,
		// ban, push-code-error and push-log windows stay as they are.
		closeIonWindow();
		closeMenuWindow();
		closeMsgTitleWindow();
		closeMsgWindow();
		closeRestartWinow();
		closeActivationLiveWindow();
	}

	/**
	 * Null windows are skipped silently instead of throwing.
	 */
	private void show(IFlowWindow window) {
		if (window != null) {
			window.show();
		}
	}

	private void close(IFlowWindow window) {
		if (window != null) {
			window.close();
		}
	}

}
