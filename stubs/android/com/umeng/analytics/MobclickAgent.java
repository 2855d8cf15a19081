// Stand-in for the Umeng analytics SDK: nothing is sent anywhere; the events and page sessions it
// is handed are kept in memory, in EVENTS, one line each.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** e.g. "onEvent live_click {live_key=...}", "onResume RegisterActivity". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        EVENTS.add("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add("onEvent " + eventId + " " + map);
    }

    public static void onResume(Context context) {
        EVENTS.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause " + context.getClass().getSimpleName());
    }
}
