/*
 * Reports app events to TalkingData through TCAgent, each tagged with the same common parameters.
 * Every public analysis method follows one sequence: it replaces mDataMap with an empty HashMap,
 * fills it in initCommonParams with the current user's id and nickname plus the device brand,
 * model and SDK level, and then passes an event id, a Chinese label and the map to
 * TCAgent.onEvent. One shared object comes from getInstance, and all its methods use mDataMap as
 * working state for the event being sent.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.statis;

import android.content.Context;
import android.os.Build;

import com.mireto.feiyunlu.tv.library.utils.CommonUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 类功能说明 talkingData 数据统计异常信息集合
 * 
 */
public class TalkingStatistics {

	/**
	 * Unused; every event reports through mDataMap.
	 */
	private StringBuffer mUltimatelyValue;

	private Map<String, String> mIncidentMap;
	
	/**
	 * Parameter map of the event being sent. Each analysis method assigns a new HashMap here
	 * before filling it, so entries never carry over from an earlier event.
	 */
	private Map<String, String> mDataMap;

	private static TalkingStatistics mStatisticsIncident;

	/**
	 * Creates the object on the first call and returns that same object on every later call.
	 */
	public static TalkingStatistics getInstance() {
		if (mStatisticsIncident == null) {
			mStatisticsIncident = new TalkingStatistics();
		}
		return mStatisticsIncident;
	}

	/**
	 * Returns the map it is given unchanged, so the parameters reported are exactly the entries
	 * already put into it.
	 */
	private Map<String, String> getMap(String key,
			Map<String, String> dataMap, String value) {
		return dataMap;
	}

	/**
	 * @Description: 公共参数添加
	 */
	private void initCommonParams(Context context, Map<String, String> dataMap) {
		// Writes into the mDataMap field rather than dataMap, so callers must assign mDataMap
		// first; every caller here passes that same map. When getUser returns null, roomid and
		// roomnike are left out.
		User user = AccountManager.getInstance(context).getUser();
		if (user != null) {
			mDataMap.put("roomid", user.getUser_id());
			mDataMap.put("roomnike", user.getNick());
		}
		try {
			// Brand and model are URL-encoded, so a model of "Mi Box" is stored as "Mi+Box". If
			// encoding throws, the keys after the failing one are not added, but the event is
			// still sent.
			mDataMap.put("brand", URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
			mDataMap.put("model", URLEncoder.encode(Build.MODEL, "UTF-8"));
			mDataMap.put("systemversion", String.valueOf(Build.VERSION.SDK_INT));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void analysisClickLive(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		// TCAgent.onEvent takes the event id, a label and the parameter map; the methods below
		// repeat this pattern with their own id and label.
		TCAgent.onEvent(context, "LiveClick", "开启直播点击量",
				getMap("LiveClickDataKey", mDataMap, "开启直播点击量"));
	}

	public void analysisLiveSuccess(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "LiveSuccess", "开启直播成功",
				getMap("LiveSuccessDataKey", mDataMap, "开启直播成功"));
	}

	public void analysisLiveGuard(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "LiveGuard", "守护进程重启数",
				getMap("LiveGuardDataKey", mDataMap, "守护进程重启数"));
	}

	public void analysisStartStreaming(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "StartStreaming", "开始推流",
				getMap("StartStreamingDataKey", mDataMap, "开始推流"));
	}

	public void analysisStopStreaming(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "StopStreaming", "停止推流",
				getMap("StopStreamingDataKey", mDataMap, "停止推流"));
	}

	public void analysisReconnectSuccess(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "ReconnectSuccess", "重连成功",
				getMap("ReconnectSuccessDataKey", mDataMap, "重连成功"));
	}

	public void analysisStartReconnect(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "StartReconnect", "开始重连",
				getMap("StartReconnectDataKey", mDataMap, "开始重连"));
	}

	public void analysisReconnectFailure(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "ReconnectFailure", "重连失败",
				getMap("ReconnectFailureDataKey", mDataMap, "重连失败"));
	}

	public void analysisWifiOff(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "WifiOff", "网络断开",
				getMap("WifiOffDataKey", mDataMap, "网络断开"));
	}

	public void analysisServerError(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "ServerError", "服务连接错误",
				getMap("ReconnectSuccessDataKey", mDataMap, "服务连接错误"));
	}

	public void analysisServerError_2(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		// Only this event adds an extra entry, the value from CommonUtil.getCurrentTime, after the
		// common parameters.
		mDataMap.put("exception_come_time", CommonUtil.getCurrentTime());
		TCAgent.onEvent(context, "ExceptionError", "推流内部异常",
				getMap("ExceptionDataKey", mDataMap, "推流内部异常"));
	}

	public void analysisAwayError(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "AwayError", "错误离开",
				getMap("AwayErrorDataKey", mDataMap, "错误离开"));
	}

	public void analysisSentDataError(Context context) {
		mDataMap = new HashMap<String, String>();
		initCommonParams(context, mDataMap);
		TCAgent.onEvent(context, "ErrorEendFailed", "发送数据失败 开始重连",
				getMap("ErrorEendFailedKey", mDataMap, "发送数据失败 开始重连"));
	}

}
