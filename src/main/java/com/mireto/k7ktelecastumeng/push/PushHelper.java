/*
 * Wraps the Umeng PushAgent so the app can turn push on or off, read the device token, and set how
 * notifications alert the user. Besides one lazily created instance it holds no state: each method
 * looks up PushAgent.getInstance with the given context and forwards a single call. Each
 * open/close pair fixes the alert code at 1 or 2, while the matching set...Status method passes
 * the caller's code through unchanged. check is static, so it runs without getInstance.
 */
package com.mireto.k7ktelecastumeng.push;

import android.content.Context;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class PushHelper {
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor makes this the only way to get one.
	 */
	public static PushHelper getInstance() {
		if (instance == null) {
			instance = new PushHelper();
		}
		return instance;
	}

	private static PushHelper instance;

	private PushHelper() {

	}

	/**
	 * Same as startPush with a null callback: the device still registers and the id is still
	 * logged.
	 */
	public void startPush(Context context) {
		startPush(context, null);
	}

	/**
	 * 打开推送，同时向服务器注册该设备
	 * 
	 * @param context
	 * @param callback
	 */
	public void startPush(Context context, final IUmengRegisterCallback callback) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// The wrapper callback is always given to enable, so the id gets logged even when the
		// caller passed null; a non-null caller callback receives the id before the log line runs.
		mPushAgent.enable(new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {
				if (callback != null) {
					callback.onRegistered(registrationId);
				}
				// Logged at error level under the tag device_token, which makes the token easy to
				// find in logcat.
				Log.e("device_token", registrationId);
				// onRegistered方法的参数registrationId即是device_token
			}
		});
	}

	public void closePush(Context context) {
		// No unregister callback is supplied, so the caller learns nothing about when disabling
		// finishes.
		closePush(context, null);
	}

	/**
	 * 关闭推送
	 * 
	 * @param context
	 * @param callback
	 */
	public void closePush(Context context, IUmengUnregisterCallback callback) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.disable(callback);
	}

	/**
	 * 是否已经打开推送
	 * 
	 * @param context
	 */
	public boolean isStartPush(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// Asks PushAgent each time instead of tracking a flag here, so the result also reflects
		// changes made outside this helper.
		return mPushAgent.isEnabled();
	}

	/**
	 * 打开应用时使用此方法
	 */
	public void openAppStart(Context context) {
		PushAgent.getInstance(context).onAppStart();
	}

	/**
	 * app用本方法得到推送时的device_token
	 * 
	 * @param context
	 */
	public String getDeviceToken(Context context) {
		// The id comes from UmengRegistrar, not from PushAgent.
		return UmengRegistrar.getRegistrationId(context);
	}

	/**
	 * 设置是否开启声音提示通知
	 */
	public void openSoundNotification(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// Fixed code 1, the same as calling setSoundNotificationStatus with 1.
		mPushAgent.setNotificationPlaySound(1);
	}

	/**
	 * 设置是否开启声音提示通知
	 */
	public void closeSoundNotification(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// Fixed code 2, the same as calling setSoundNotificationStatus with 2.
		mPushAgent.setNotificationPlaySound(2);
	}

	/**
	 * 设置是否开启声音提示通知
	 * 
	 * @param type
	 *            1:开启通知声音 2:不开启
	 */
	public void setSoundNotificationStatus(Context context, int type) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// type is passed on without a check, so a value other than 1 or 2 is left for PushAgent to
		// handle.
		mPushAgent.setNotificationPlaySound(type);
	}

	/**
	 * 设置是否开启震动提示
	 */
	public void openVibrateNotification(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationPlayVibrate(1);
	}

	/**
	 * 设置是否开启震动提示
	 */
	public void closeVibrateNotification(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationPlayVibrate(2);
	}

	/**
	 * 设置是否开启震动提示
	 * 
	 * @param type
	 *            1:开启提示 2：不开启
	 */
	public void setVibrateNotificationStatus(Context context, int type) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// Passed through unchecked, using the same 1/2 codes as the vibrate open and close
		// methods.
		mPushAgent.setNotificationPlayVibrate(type);
	}

	/**
	 * 设置是否开启指示灯提示
	 */
	public void openLightsNotification(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationPlayLights(1);
	}

	/**
	 * 设置是否开启指示灯提示
	 */
	public void closeLightsNotification(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationPlayLights(2);
	}

	/**
	 * 设置是否开启指示灯提示
	 * 
	 * @param type
	 *            1:开启提示 2：不开启
	 */
	public void setLightsNotificationStatus(Context context, int type) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// Passed through unchecked, using the same 1/2 codes as the lights open and close methods.
		mPushAgent.setNotificationPlayLights(type);
	}

	/**
	 * 此方法可用作于免打扰模式。<br>
	 * 当设置免打扰时间时，在该时间段内收到推送时，不会有声音，震动，指示灯等效果。
	 * 
	 * @param startHour
	 *            开始小时
	 * @param startMinute
	 *            开始分钟
	 * @param endtHour
	 *            结束小时
	 * @param endMinute
	 *            结束分钟
	 */
	public void setNoDisturbMode(Context context, int startHour,
			int startMinute, int endtHour, int endMinute) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// Hours and minutes go to PushAgent in the order given, with no range check here.
		mPushAgent.setNoDisturbMode(startHour, startMinute, endtHour, endMinute);
	}

	/**
	 * 关闭免打扰模式
	 */
	public void closeNoDisturbMode(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// An all-zero window, where the start equals the end, is what this helper uses to switch
		// the mode off.
		mPushAgent.setNoDisturbMode(0, 0, 0, 0);
	}

	/**
	 * 设置当前应用程序处于前台时，显示推送通知
	 */
	public void openNotificationOnForeground(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificaitonOnForeground(true);
	}

	/**
	 * 设置当前应用程序处于前台时，不显示推送通知
	 */
	public void closeNotificationOnForeground(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificaitonOnForeground(false);
	}

	/**
	 * 开启推送检查
	 */
	public static void check(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// Static, unlike the other methods, so it needs no helper instance.
		mPushAgent.setPushCheck(true);
	}
}
