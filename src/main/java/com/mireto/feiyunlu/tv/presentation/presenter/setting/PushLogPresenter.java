/*
 * Toggles a push-log mode that is stored as a boolean preference, and tells registered listeners
 * when it starts or stops. changeStatus reads the flag, writes its inverse, then calls startLog or
 * endLog for the new state. startLog notifies listeners, turns on server pulling in PushLogUtils
 * and shows the floating log window near the bottom-right of the screen. endLog turns pulling off
 * and notifies listeners. The instance is created lazily by getInstance.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.setting;

import android.app.Activity;
import android.content.Context;

import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 推送日志显示
 * 
 * 
 */
public class PushLogPresenter {
	/**
	 * A LinkedList allows duplicates, so a listener added twice is told twice, and each
	 * unRegisterListener call removes one occurrence.
	 */
	private List<OnUpdatePushLogListener> list;
	private static PushLogPresenter instance;

	private int width;
	private String KEY = "push_log_status";

	private PushLogPresenter() {
		list = new LinkedList<OnUpdatePushLogListener>();
	}

	public interface OnUpdatePushLogListener {
		public void onUpdatePushLog(boolean isStart);
	}

	public static PushLogPresenter getInstance() {
		if (instance == null) {
			instance = new PushLogPresenter();
		}
		return instance;
	}

	/**
	 * 注册监听器
	 * 
	 * 
	 */
	public void registListener(OnUpdatePushLogListener listener) {
		if (list != null) {
			try {
				list.add(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注销监听器
	 * 
	 * 
	 */
	public void unRegisterListener(OnUpdatePushLogListener listener) {
		if (list != null) {
			try {
				list.remove(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新状态
	 * 
	 * 
	 */
	private void updateStatus(boolean isStart) {
		if (list != null) {
			// A copy is walked, so a listener may unregister itself while it is told.
			for (OnUpdatePushLogListener listener : new LinkedList<OnUpdatePushLogListener>(list)) {
				listener.onUpdatePushLog(isStart);
			}
		}
	}

	/**
	 * 检查状态
	 * 
	 * 
	 */
	public boolean checkStatus(Context context) {
		return PreferencesUtils.loadPrefBoolean(context, KEY, false);
	}

	/**
	 * 修改状态
	 * 
	 * 
	 */
	public void changeStatus(Context context) {
		boolean isStart = checkStatus(context);
		PreferencesUtils.savePrefBoolean(context, KEY, !isStart);
		// isStart is the old value, so false here means logging has just been switched on.
		if (!isStart) {
			startLog(context);
		} else {
			endLog();
		}
	}

	/**
	 * 开启日志
	 * 
	 * 
	 */
	public void startLog(Context context) {
		updateStatus(true);
		PushLogUtils.setIsPullServer(true);
		try {
			// The same pixel value is subtracted from both screen dimensions, placing the window
			// that far in from the right and bottom edges.
			width = Device.dip2px(context, 80);
			// A context that is not an Activity throws ClassCastException here, which the catch
			// below handles by showing the window at (0, 0).
			int right = DeviceUtils.getScreenWidth((Activity) context) - width;
			int bottom = DeviceUtils.getScreenHeight((Activity) context)
					- width;
			FlowManager.getInstance().showPushLogWindow(right, bottom);
		} catch (Exception e) {
			e.printStackTrace();
			FlowManager.getInstance().showPushLogWindow(0, 0);
		}
	}

	/**
	 * 结束日志
	 * 
	 * 
	 */
	public void endLog() {
		// Pulling stops before listeners are told, which is the reverse of the order in startLog.
		PushLogUtils.setIsPullServer(false);
		updateStatus(false);
	}

}
