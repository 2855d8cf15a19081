package com.mireto.feiyunlu.tv.library.widgets.toast.util;

import java.lang.reflect.Method;

/**
 * Tells which system (ROM) the phone runs.
 */
public class OSJudgementUtil {

    /**
     * True on MIUI 8, whose overlay permission is switched apart from the system's.
     */
    public static boolean isMIUI8() {
        return "V8".equals(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
