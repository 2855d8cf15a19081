/*
 * Static queries about the phone: screen density and size, Build fields, the app's version, the
 * active network and local IPv4 address, and a microphone permission check, plus opening a
 * permission screen. The network methods share getActiveNetwork, where a missing
 * ConnectivityManager and no active network both end as null. The version lookup and the
 * settings-screen fallback go through DeviceUtils.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Facts about the phone: screen, system, network.
 */
public class Device {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static int getSysVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSysVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's version name, "" if it can't be read.
     */
    public static String getVersion(Context context) {
        try {
            // The lookup is of this app's own package; a NameNotFoundException becomes "".
            return DeviceUtils.getVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The type of the active network: "WIFI", "MOBILE"..., "" with none.
     */
    public static String getConnectTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "";
        }
        // Wi-Fi gets the fixed "WIFI". Every other type returns the system's type name as it is,
        // or "" when that name is null.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getTypeName() == null ? "" : info.getTypeName();
    }

    /**
     * True when a network is connected.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when a network is there, even if not yet connected.
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isAvailable();
    }

    /**
     * The first IPv4 address that is not the loopback, "" with none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when no interfaces are found, hence the null
            // check before iterating.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Interfaces are walked in the order the system lists them, so when several
                    // are up the first one listed wins. IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after an exception during enumeration, once its trace is printed.
        return "";
    }

    /**
     * [0] width, [1] height, in pixels.
     */
    public static int[] getScreenWidthAndHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics on the default display reports the app's usable area, which can leave out
        // system bars, so the height may be less than the physical screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Whether the app may record sound.
     */
    public static boolean checkAudioRecord(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens MIUI's permission screen for this app (where the overlay permission is granted), or
     * the system app settings elsewhere.
     */
    public static void startMIUIEditActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // A non-Activity context has no task to start into, so NEW_TASK is needed for
        // startActivity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without the MIUI editor action, startActivity throws ActivityNotFoundException, and
            // this app's system details page opens instead.
            DeviceUtils.startAppSettignActivity(context);
        }
    }
}
