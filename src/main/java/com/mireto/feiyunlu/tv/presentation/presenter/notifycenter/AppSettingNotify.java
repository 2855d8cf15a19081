package com.mireto.feiyunlu.tv.presentation.presenter.notifycenter;

import android.content.Context;

import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;

/**
 * Keeps a one-shot request to open the app settings screen, stored in preferences so it outlasts
 * the process. setGoSettings saves the request, and goSettings consumes it.
 */
public class AppSettingNotify {
    private static AppSettingNotify instance;
    private boolean isGoSettings = false;

    private String APP_SET_KEY = "app_set_key";

    private AppSettingNotify(Context context) {

    }

    /**
     * The first call creates the instance; later calls ignore their context, and the constructor
     * keeps none.
     */
    public static AppSettingNotify getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettingNotify(context);
        }
        return instance;
    }

    /**
     * A null Boolean fails on unboxing at the field assignment.
     */
    public void setGoSettings(Context context, Boolean isGoSettings) {
        this.isGoSettings = isGoSettings;
        PreferencesUtils.savePrefBoolean(context, APP_SET_KEY, isGoSettings);
    }

    public void goSettings(Context context) {
        // The stored flag is read, not the in-memory field. It is cleared before the screen is
        // launched, so each saved true opens settings at most once.
        if (PreferencesUtils.loadPrefBoolean(context, APP_SET_KEY, false)) {
            isGoSettings = false;
            setGoSettings(context, isGoSettings);
            DeviceUtils.startAppSettignActivity(context);
        }
    }

}
