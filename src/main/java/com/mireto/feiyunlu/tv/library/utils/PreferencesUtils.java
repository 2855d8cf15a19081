/*
 * Reads and writes typed values in one private SharedPreferences file, reached through getPref on
 * every call. Writes use apply: the new value is visible in this process at once, and it reaches
 * disk in the background.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's shared preferences file.
 */
public class PreferencesUtils {

    private static final String PREF_NAME = "feiyunlu_pref";

    private static SharedPreferences getPref(Context context) {
        // Within a process, getSharedPreferences returns the same instance for the same name, so
        // repeated calls share one in-memory copy.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean loadPrefBoolean(Context context, String key, boolean defaultValue) {
        // Reading a key that was stored with another type throws ClassCastException; the same
        // holds for the string and int loaders.
        return getPref(context).getBoolean(key, defaultValue);
    }

    public static void savePrefBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String loadPrefString(Context context, String key) {
        return loadPrefString(context, key, null);
    }

    public static String loadPrefString(Context context, String key, String defaultValue) {
        return getPref(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void savePrefString(Context context, String key, String value) {
        // apply returns before the disk write; a crash right after may lose the value, though
        // readers in this process see it at once.
        getPref(context).edit().putString(key, value).apply();
    }

    public static int loadPrefInt(Context context, String key, int defaultValue) {
        return getPref(context).getInt(key, defaultValue);
    }

    public static void savePrefInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }
}
