// Stand-in for the Umeng push SDK: a local push service with no server. enable registers the
// device locally (a random UUID kept in SharedPreferences is its device token), disable and
// isEnabled keep the on/off state, and the notification settings are kept in the same file.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    static final String PREFS = "umeng_push_stand_in";
    static final String KEY_TOKEN = "device_token";
    private static final String KEY_ENABLED = "enabled";

    private static PushAgent instance;

    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        // one agent per Application: a new Application gets a new agent
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(mContext);
    }

    /** Turns push on; the token is made on the first registration and kept afterwards. */
    public void enable(IUmengRegisterCallback callback) {
        String token = prefs().getString(KEY_TOKEN, "");
        if (token.length() == 0) {
            token = UUID.randomUUID().toString();
        }
        prefs().edit().putString(KEY_TOKEN, token).putBoolean(KEY_ENABLED, true).apply();
        if (callback != null) {
            callback.onRegistered(token);
        }
    }

    public void disable(IUmengUnregisterCallback callback) {
        prefs().edit().putBoolean(KEY_ENABLED, false).apply();
        if (callback != null) {
            callback.onUnregistered(prefs().getString(KEY_TOKEN, ""));
        }
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    /** Counts the app starts; there is no server to tell. */
    public void onAppStart() {
        prefs().edit().putInt("app_starts", prefs().getInt("app_starts", 0) + 1).apply();
    }

    /** 1 = on, 2 = off. */
    public void setNotificationPlaySound(int type) {
        prefs().edit().putInt("play_sound", type).apply();
    }

    /** 1 = on, 2 = off. */
    public void setNotificationPlayVibrate(int type) {
        prefs().edit().putInt("play_vibrate", type).apply();
    }

    /** 1 = on, 2 = off. */
    public void setNotificationPlayLights(int type) {
        prefs().edit().putInt("play_lights", type).apply();
    }

    /** 0:00 to 0:00 means no quiet hours. */
    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        prefs().edit()
                .putInt("no_disturb_start_hour", startHour)
                .putInt("no_disturb_start_minute", startMinute)
                .putInt("no_disturb_end_hour", endHour)
                .putInt("no_disturb_end_minute", endMinute)
                .apply();
    }

    public void setNotificaitonOnForeground(boolean show) {
        prefs().edit().putBoolean("notification_on_foreground", show).apply();
    }

    public void setPushCheck(boolean check) {
        prefs().edit().putBoolean("push_check", check).apply();
    }
}
