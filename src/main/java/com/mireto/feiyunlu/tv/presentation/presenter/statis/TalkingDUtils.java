package com.mireto.feiyunlu.tv.presentation.presenter.statis;

import android.content.Context;

import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * Initialized TalkingData
 */
public class TalkingDUtils {
	
	public static final String TD_ID= "YOUR_TALKINGDATA_APP_ID";
	
	/**
	 * Initializes TalkingData with the channel from the UMENG_CHANNEL meta-data
	 * @param context
	 */
	public static void initTakingData(Context context) {
		// Turns on TalkingData's own logging.
		TCAgent.LOG_ON = true;
		// Uses the channel declared for Umeng, so both analytics tools report the same channel.
		String channelID = DeviceUtils.getMetaData(context, "UMENG_CHANNEL");
		TCAgent.init(context, TD_ID, channelID);
		// Crash abnormal capture
		TCAgent.setReportUncaughtExceptions(true);
	}
}
