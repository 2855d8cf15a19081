// Stand-in for the TalkingData analytics SDK: nothing is sent anywhere; the events it is handed
// once init has run are kept in memory, in EVENTS, one line each (also written to the log while
// LOG_ON is set); an agent that was never started drops them.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {

    public static boolean LOG_ON = false;

    /** e.g. "LiveClick 开启直播点击量 {roomid=42, ...}". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static String sAppId;

    public static void init(Context context, String appId, String channelId) {
        sAppId = appId;
        if (LOG_ON) {
            Log.i("TCAgent", "init " + appId + " channel " + channelId);
        }
    }

    /** Crashes are not reported anywhere. */
    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        if (sAppId == null) {
            return;
        }
        String event = eventId + " " + label + " " + map;
        EVENTS.add(event);
        if (LOG_ON) {
            Log.i("TCAgent", event);
        }
    }
}
