/*
 * Three level methods share one static switch. Lines logged while the switch is off are never
 * handed to PushLogManager, so an upload can only contain output written after
 * setIsPullServer(true).
 */
package com.mireto.feiyunlu.tv.presentation.presenter.log;

import android.util.Log;

/**
 * Static log façade: every line goes to android.util.Log; while the push-log mode is on
 * (setIsPullServer(true)) it is also kept by PushLogManager for a later upload.
 */
public class PushLogUtils {

    /**
     * Starts false, so nothing is kept until setIsPullServer(true) is called.
     */
    private static boolean isPullServer = false;

    public static void setIsPullServer(boolean isPull) {
        isPullServer = isPull;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        if (isPullServer)
            PushLogManager.getManager().push_I(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        if (isPullServer)
            PushLogManager.getManager().push_V(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        if (isPullServer)
            PushLogManager.getManager().push_E(tag, msg);
    }

    /**
     * Zips the kept log files and uploads them (PushLogManager.uploadFile).
     */
    public static void uploadLog() {
        // Uploads whatever PushLogManager holds, whatever the current state of the switch.
        PushLogManager.getManager().uploadFile();
    }
}
