/*
 * Builds a status-bar notification that opens this app's details screen in the system settings,
 * and shows or removes it under a fixed id. The constructor does all the building: it picks the
 * plain Notification constructor or the compat builder by API level, attaches the settings intent,
 * and then tries to set a message count by reflection. showNotify posts the same Notification
 * object each time, so repeated calls update one entry instead of adding new ones. cancelNotify
 * removes that entry.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.mireto.feiyunlu.tv.R;

import java.lang.reflect.Field;

/**
 * 类名：LiveNotifyViewPresenter<br>
 * 类描述：显示一个点击之后可以进入软件管理界面的通知栏<br>
 */
public class LiveNotifyViewPresenter {
	/**
	 * URI scheme for the settings intent; together with the package name it forms the package URI
	 * that ACTION_APPLICATION_DETAILS_SETTINGS expects.
	 */
	private static final String SCHEME = "package";

	/**
	 * 通知ID
	 */
	private static final int NOTIFY_ID = 1990;

	/**
	 * 上下文
	 */
	private Context mContext;

	private NotificationManager mNm;

	private Notification mNotification;

	private RemoteViews mRemoteViews;

	public LiveNotifyViewPresenter(Context context) {
		this.mContext = context;
		initDefaultNotification();
	}

	private void initDefaultNotification() {
		// 获取NotificationManager实例
		mNm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Below API level 11 the plain Notification constructor is used instead of the compat
		// builder, which is built once the content intent below is made.
		NotificationCompat.Builder builder = null;
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mNotification = new Notification(R.mipmap.logo,
					mContext.getResources().getString(R.string.feiyun_running),
					System.currentTimeMillis());
		} else {
			builder = new NotificationCompat.Builder(mContext)
					.setSmallIcon(R.mipmap.logo)
					.setTicker(mContext.getResources().getString(R.string.feiyun_running));
		}
		final Intent intentInfo = new Intent();
		intentInfo.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

		Uri uri = Uri.fromParts(SCHEME, this.mContext.getPackageName(), null);
		intentInfo.setData(uri);
		// From API level 31 a PendingIntent must say whether it is mutable, or getActivity throws.
		PendingIntent contentIntent = PendingIntent.getActivity(this.mContext,
				0, intentInfo, PendingIntent.FLAG_IMMUTABLE);
		// setLatestEventInfo is gone from the framework since API level 23, so the builder carries
		// the content there.
		if (builder == null) {
			mNotification.setLatestEventInfo(
					mContext,
					mContext.getResources().getString(R.string.feiyun_running),
					mContext.getResources().getString(R.string.touch_info),
					contentIntent);
		} else {
			mNotification = builder
					.setContentTitle(mContext.getResources().getString(R.string.feiyun_running))
					.setContentText(mContext.getResources().getString(R.string.touch_info))
					.setContentIntent(contentIntent)
					.build();
		}
		// Looks up android.app.MiuiNotification, sets its messageCount to 0 and attaches it
		// through the notification's extraNotification field. Where that class or field does not
		// exist, the exception is caught and printed, and the notification is posted unchanged.
		try {
			Class<?> miuiNotificationClass = Class
					.forName("android.app.MiuiNotification");
			Object miuiNotification = miuiNotificationClass.newInstance();
			Field field = miuiNotification.getClass().getDeclaredField(
					"messageCount");
			field.setAccessible(true);
			field.set(miuiNotification, 0);// 设置信息数
			field = mNotification.getClass().getField("extraNotification");
			field.setAccessible(true);
			field.set(mNotification, miuiNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Does nothing when the notification service could not be obtained.
	 */
	public void showNotify() {
		// 用mNm的notify方法通知用户生成标题栏消息通知
		if (mNm != null) {
			mNm.notify(NOTIFY_ID, mNotification);
		}
	
	}

	public void cancelNotify() {
		if (mNm != null) {
			mNm.cancel(NOTIFY_ID);
		}
	}

}
