/*
 * Reports app events to MobclickAgent, packing each event's attributes into a single string
 * attribute. Each reporting method puts a new attribute map into the shared mDataMap field. The
 * live-stream and error methods first fill it with user and device details through
 * initCommonParams. The map then goes to getMap, which joins the pairs into one
 * "describe:key:value,..." value stored under the event's data key, with the event id, data key
 * and describe text all taken from EventContants. The single instance comes from getInstance, and
 * every map and buffer field is replaced at the start of the call that uses it.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.statis;

import android.content.Context;
import android.os.Build;

import com.mireto.feiyunlu.tv.library.utils.CommonUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StatisticsIncident {
    
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static StatisticsIncident mStatisticsIncident;

    /**
     * Attribute map of the event being built; each event method assigns a new HashMap here before
     * filling it, and initCommonParams writes into whichever map this field holds at that moment.
     */
    private Map<String, String> mDataMap;
    /**
     * Result of the latest getMap call: a map with exactly one entry, handed straight to
     * MobclickAgent.
     */
    private Map<String, String> mIncidentMap;
    /**
     * Buffer getMap uses to join the attribute pairs; replaced at the start of each getMap call.
     */
    private StringBuffer mUltimatelyValue;
    public static StatisticsIncident getInstance() {
        // Lazily creates the single instance; later calls get the same object and therefore the
        // same fields.
        if (mStatisticsIncident == null) {
            mStatisticsIncident = new StatisticsIncident();
        }
        return mStatisticsIncident;
    }
    
    /**
     * Click login registration
     * @param context 
     */
    public void analysisLoginRegisteredClick(Context context) {
        // Sends the event id alone, without attributes, so nothing goes through getMap.
        MobclickAgent.onEvent(context, EventContants.LOGIN_REGISTERED_CLICK);
    }
    
    // ---------------------------------- reg -----------------------------------------------//
    
    /**
     * Registered - data - click
     * @param context
     * @param success Registration form fill is successful
     * @param errorCode error code
     */
    
    public void analysisRegisteredDataClick(Context context, boolean success, int errorCode) {
        mDataMap = new HashMap<String, String>();
        // Success is recorded as "0" and failure as "1", the same convention every isSucceed
        // attribute in this class uses.
        mDataMap.put("isSucceed", success ? "0" : "1"); 
        // Concatenating with an empty string gives the decimal text, e.g. errorCode -1 becomes
        // "-1"; the key is spelled errerCode in every method, so reports stay grouped under that
        // name.
        mDataMap.put("errerCode", errorCode +""); 
        // With success true and errorCode 200 the event carries one attribute under
        // REGISTERED_DATA_CLICK_DATA_KEY whose value is the describe text, a colon, then
        // isSucceed:0 and errerCode:200 joined by a comma, in the map's iteration order.
        MobclickAgent.onEvent(context, EventContants.REGISTERED_DATA_CLICK, getMap(EventContants.REGISTERED_DATA_CLICK_DATA_KEY, mDataMap, EventContants.REGISTERED_DATA_CLICK_DESCRIBE));
    }
    
    /**
     * SMS data fill
     * @param context
     * @param success Whether the cell phone number is correct.
     * @param errorCode error code
     */
    public void analysisRegisteredSmsClick(Context context, boolean success, int errorCode) {
        mDataMap = new HashMap<String, String>();
        mDataMap.put("isSucceed", success ? "0" : "1"); 
        mDataMap.put("errerCode", errorCode +""); 
        // Same attribute shape as the registration data event, filed under the SMS event id and
        // key.
        MobclickAgent.onEvent(context, EventContants.SMSCLICK, getMap(EventContants.SMS_DATA_CLICK_DATA_KEY, mDataMap, EventContants.SMS_DATA_CLICK_DESCRIBE));
    }
    
    /**
     * Registered button click
     * @param context
     * @param success Registered button click is successful
     * @param errorCode error code
     */
    public void analysisRegisteredButtonClick(Context context, boolean success, int errorCode) {
        mDataMap = new HashMap<String, String>();
        mDataMap.put("isSucceed", success ? "0" : "1"); 
        mDataMap.put("errerCode", errorCode +""); 
        MobclickAgent.onEvent(context, EventContants.REGISTERED_BUTTON_CLICK, getMap(EventContants.REGISTERED_BUTTON_CLICK_DATA_KEY, mDataMap, EventContants.REGISTERED_BUTTON_CLICK_DESCRIBE));
    }
    
    /**
     * Builds the event attribute map: one entry "describe:key1:value1,key2:value2"
     * @param eventContantsDataKey key of the single entry
     * @param map attributes to join
     * @param describe prefix of the value
     * @return the event attribute map
     */
    private Map<String, String> getMap(String eventContantsDataKey, Map<String, String> map, String describe) {
        mIncidentMap = new HashMap<String, String>();
        mUltimatelyValue = new StringBuffer();
        // Counts appended entries so the comma can be left off after the last one.
        int count = 0;
        // HashMap iteration order is not defined, so the pairs may come out in any order; anything
        // reading the report must not rely on their position.
        for (Map.Entry<String, String> entry : map.entrySet()) {  
          mUltimatelyValue.append(entry.getKey());  
          mUltimatelyValue.append(":");  
          mUltimatelyValue.append(entry.getValue());  
          count  ++;
          // For a map of size 2 the comma is written only after the first pair, when count is 1;
          // an empty map skips the loop and leaves the buffer empty.
          if (map.size() != count) {
              mUltimatelyValue.append(",");  
          }
        }  
        // The value is describe, a colon, then the joined pairs, so an empty map gives the
        // describe text followed by a lone colon; a null attribute value is appended by
        // StringBuffer as the text null.
        mIncidentMap.put(eventContantsDataKey, describe + ":" + mUltimatelyValue.toString());
        return mIncidentMap;
    }
    
    /**
     * Recommendation category
     * @param context
     * @param tagId category id
     * @param tagName category name
     */
    public void analysisRecommendedTags(Context context, String tagId, String tagName) {
        mDataMap = new HashMap<String, String>();
        mDataMap.put("tagId", tagId); 
        mDataMap.put("tagName", tagName); 
    }
    
    /**
     * Adds the common parameters (user and device info)
     * @param context
     */
    private void initCommonParams(Context context, Map<String, String> map) {
        // A null user leaves out roomid and roomnike; otherwise the user's id goes under roomid
        // and the nick under roomnike.
        User user = AccountManager.getInstance(context).getUser();
        if (user != null) {
            mDataMap.put("roomid", user.getUser_id());
            mDataMap.put("roomnike", user.getNick()); 
        }
            
        // Manufacturer and model are URL-encoded as UTF-8, so spaces become plus signs and any
        // colon or comma becomes a percent escape rather than blurring getMap's separators.
        try {
            mDataMap.put("brand", URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
            mDataMap.put("model", URLEncoder.encode(Build.MODEL, "UTF-8"));
            // SDK_INT is stored as its decimal text.
            mDataMap.put("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    //----------------------------------- live -------------------------------------------------//
    
    /**
     * Open live broadcast clicks
     */
    
    public void analysisClickLive(Context context) {
        mDataMap = new HashMap<String, String>();
        // initCommonParams writes into the mDataMap field, so the fresh map has to be assigned
        // before this call.
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.LIVE, getMap(EventContants.LIVE_DATA_KEY, mDataMap, EventContants.LIVE_DESCRIBE));
    }
    
    /**
     * Open live broadcast - successful
    */
    public void analysisLiveSuccess(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.LIVE_SUCCESS, getMap(EventContants.LIVE_SUCCESS_DATA_KEY, mDataMap, EventContants.LIVE_SUCCESS_DESCRIBE));
    }
    
    /**
     * Number of guard process restarts
     */
    public void analysisLiveGuard(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.LIVE_GUARD, getMap(EventContants.LIVE_GUARD_DATA_KEY, mDataMap, EventContants.LIVE_GUARD_DESCRIBE));
    }
    
    /** 
     * Streaming started
     */
    public void analysisStartStreaming(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        // Every live-stream event in this section follows the same three steps: new map, common
        // parameters, then send, with only the EventContants id, key and describe changing.
        MobclickAgent.onEvent(context, EventContants.START_STREAMING, getMap(EventContants.START_STREAMING_DATA_KEY, mDataMap, EventContants.START_STREAMING_DESCRIBE));
    }
    
    /** 
     * ending streaming
     */
    public void analysisStopStreaming(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.STOP_STREAMING, getMap(EventContants.STOP_STREAMING_DATA_KEY, mDataMap, EventContants.STOP_STREAMING_DESCRIBE));
    }

    /**
     * Reconnect and is successful
     */
    public void analysisReconnectSuccess(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.RECONNECT_SUCCESS, getMap(EventContants.RECONNECT_SUCCESS_DATA_KEY, mDataMap, EventContants.RECONNECT_SUCCESS_DESCRIBE));
    }

    /**
     * Start reconnecting
     */
    public void analysisStartReconnect(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.START_RECONNECT, getMap(EventContants.START_RECONNECT_DATA_KEY, mDataMap, EventContants.START_RECONNECT_DESCRIBE));
    }
    
    /**
     * Reconnecting failed
     */
    public void analysisReconnectFailure(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.RECONNECT_FAILURE, getMap(EventContants.RECONNECT_FAILURE_DATA_KEY, mDataMap, EventContants.RECONNECT_FAILURE_DESCRIBE));
    }

    /**
     * Network disconnected
    */
    public void analysisWifiOff(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.WIFI_OFF, getMap(EventContants.WIFI_OFF_DATA_KEY, mDataMap, EventContants.WIFI_OFF_DESCRIBE));
    }
    
    /**
     * Server connect Error
     */
    public void analysisServerError(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        // SERVER_ERROR_DATA_KEY holds the same string as RECONNECT_SUCCESS_DATA_KEY, so this
        // event's attribute sits under the same key name as the reconnect success event and the
        // two are told apart only by event id.
        MobclickAgent.onEvent(context, EventContants.SERVER_ERROR, getMap(EventContants.SERVER_ERROR_DATA_KEY, mDataMap, EventContants.SERVER_ERROR_DESCRIBE));
    }
    
    /**
     * Internal streaming exception
     */
    public void analysisServerError_2(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        // Added after the common parameters, so the joined value carries the current time from
        // CommonUtil next to the user and device fields.
        mDataMap.put("exception_come_time", CommonUtil.getCurrentTime());
        MobclickAgent.onEvent(context, EventContants.EXCEPTION_SERVER_ERROR, getMap(EventContants.EXCEPTION_SERVER_ERROR_DATA_KEY, mDataMap, EventContants.EXCEPTION_SERVER_ERROR_DESCRIBE));
    }
    
    /**
     * Left because of an error
     * @param context
     */
    public void analysisAwayError(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.AWAY_ERROR, getMap(EventContants.AWAY_ERROR_DATA_KEY, mDataMap, EventContants.AWAY_ERROR_DESCRIBE));
    }
    
    /**
     *Send data failed restart connecting
     */
    public void analysisSentDataError(Context context) {
        mDataMap = new HashMap<String, String>();
        initCommonParams(context, mDataMap);
        MobclickAgent.onEvent(context, EventContants.SEND_ERROR, getMap(EventContants.SEND_ERROR_DATA_KEY, mDataMap, EventContants.SEND_ERROR_DESCRIBE));
    }
    
    /**
     * Bind phone - click
     */
    public void analysisBindingPhoneClick(Context context, String room_id, String user_name) {
        mDataMap = new HashMap<String, String>();
        // Values come from the caller, not from the AccountManager user, and no device fields are
        // added for these account events.
        mDataMap.put("roomId", room_id); 
        mDataMap.put("userName", user_name);
        MobclickAgent.onEvent(context, EventContants.BINDING_PHONE_CLICK, getMap(EventContants.BINDING_PHONE_CLICK_DATA_KEY, mDataMap, EventContants.BINDING_PHONE_CLICK_DESCRIBE));
    }
    
    /**
     * Bind phone - success
     */
    public void analysisBindingPhoneSuccess(Context context, String room_id, String user_name, String mobile) {
        mDataMap = new HashMap<String, String>();
        mDataMap.put("roomId", room_id); 
        mDataMap.put("userName", user_name);
        mDataMap.put("mobile", mobile);
        MobclickAgent.onEvent(context, EventContants.BINDING_PHONE_SUCCESS, getMap(EventContants.BINDING_PHONE_SUCCESS_DATA_KEY, mDataMap, EventContants.BINDING_PHONE_SUCCESS_DESCRIBE));
    }
    
    /**
     * Three party login/registration click
     * @param terrace platform
     * @param success Three party login registration is successful
     * @param errorCode error code
     */
    public void analysisLoginTripartiteClick(Context context, String terrace, boolean success, int errorCode) {
        mDataMap = new HashMap<String, String>();
        // The platform name from the caller goes in alongside the same isSucceed and errerCode
        // attributes the registration events use.
        mDataMap.put("terrace", terrace);
        mDataMap.put("isSucceed", success ? "0" : "1"); 
        mDataMap.put("errerCode", errorCode +""); 
        MobclickAgent.onEvent(context, EventContants.LOGIN_TRIPARTITE_CLICK, getMap(EventContants.LOGIN_TRIPARTITE_CLICK_DATA_KEY, mDataMap, EventContants.LOGIN_TRIPARTITE_CLICK_DESCRIBE));
    }
    
    
    /**
     * Modify password - click
     */
    public void analysisModifyPasswordClick(Context context, String user_id, String user_name, String mobile) {
        mDataMap = new HashMap<String, String>();
        // The user_id argument is stored under roomId, the same key the other account events use
        // for room_id.
        mDataMap.put("roomId", user_id); 
        mDataMap.put("userName", user_name); 
        mDataMap.put("mobile", mobile); 
        MobclickAgent.onEvent(context, EventContants.MODIFY_PASSWORD_CLICK, getMap(EventContants.MODIFY_PASSWORD_CLICK_DATA_KEY, mDataMap, EventContants.MODIFY_PASSWORD_CLICK_DESCRIBE));
    }
    
    /**
     * Modify password - success
     */
    public void analysisModifyPasswordSuccess(Context context, String room_id, String user_name, String mobile) {
        mDataMap = new HashMap<String, String>();
        mDataMap.put("roomId", room_id); 
        mDataMap.put("userName", user_name); 
        mDataMap.put("mobile", mobile); 
        MobclickAgent.onEvent(context, EventContants.MODIFY_PASSWORD_SUCCESS, getMap(EventContants.MODIFY_PASSWORD_SUCCESS_DATA_KEY, mDataMap, EventContants.MODIFY_PASSWORD_SUCCESS_DESCRIBE));
    }
    
    /**
     * Login - retrieve password click
     */
    public void analysisLoginPasswordClick(Context context) {
        // Like analysisLoginRegisteredClick, reports only the event id with no attribute map.
        MobclickAgent.onEvent(context, EventContants.LOGIN_PASSWORD_CLICK);
    }
    
}
