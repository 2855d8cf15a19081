/*
 * Formats a millisecond timestamp as date-and-minute text in the device's default time zone, with
 * a new formatter on each call.
 */
package com.mireto.feiyunlu.tv.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for display.
 */
public class DateUtil {

    /**
     * millis as "yyyy-MM-dd HH:mm".
     */
    public static String converTime8(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
