/*
 * Unrelated helpers: grouping digits of a number, the current time as text, a deep copy through
 * Java serialization, and a connectivity check. They share no state; each call builds its own
 * formatter or streams.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Assorted helpers.
 */
public class CommonUtil {

    /**
     * A count with thousands separators: "1234567" gives "1,234,567". Text that is not a number
     * comes back unchanged.
     */
    public static String getPercentPoint(String count) {
        try {
            // trim allows surrounding spaces. A null count throws inside the try and comes back as
            // null. Numbers beyond long range and decimal text such as "12.5" also fail to parse
            // and return unchanged.
            return new DecimalFormat("#,###").format(Long.parseLong(count.trim()));
        } catch (Exception e) {
            return count;
        }
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        // Uses the default locale and time zone. A new formatter on each call means no
        // SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A deep copy made by serializing the object.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            // Every object reachable from obj must be serializable too; otherwise writeObject
            // throws and the failure is rethrown as a RuntimeException.
            out.writeObject(obj);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (T) in.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isNetworkEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both read as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
