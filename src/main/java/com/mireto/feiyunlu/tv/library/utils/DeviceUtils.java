/*
 * Static wrappers over PackageManager, AppOpsManager, runtime permission checks, the input method
 * manager, the clipboard and system settings screens. Nothing is kept between calls; each method
 * asks the system service afresh. The screen-size methods all route to
 * Device.getScreenWidthAndHeight. The overlay and location checks read app-op modes as well as, or
 * instead of, the runtime permission.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

/**
 * App and system settings: versions, permissions, settings screens, keyboard.
 */
public class DeviceUtils {

    // AppOpsManager.OP_SYSTEM_ALERT_WINDOW, a hidden constant
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Looks up this app's own package with flags 0, which is enough for the version fields.
        // Callers handle the declared exception; Device.getVersion turns it into "".
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * A meta-data value of the manifest's application element, null if absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a value of another type, so a meta-data entry
            // written as a number reads as null here.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getScreenWidth(Activity activity) {
        // Each call measures the whole screen; a caller needing both sides can call
        // getScreenWidthAndHeight once.
        return Device.getScreenWidthAndHeight(activity)[0];
    }

    public static int getScreenHeight(Activity activity) {
        return Device.getScreenWidthAndHeight(activity)[1];
    }

    /**
     * [0] width, [1] height, in pixels.
     */
    public static int[] getScreenWidthAndHeight(Activity activity) {
        return Device.getScreenWidthAndHeight(activity);
    }

    /**
     * Whether the app may draw windows over other apps.
     */
    public static boolean checkAlertWindowPermission(Context context) {
        // From 6.0 on, the overlay right is a user setting read through Settings.canDrawOverlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Before 6.0 some systems (MIUI) keep the switch in the hidden app-op.
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp taking an int op code isn't public API, so it is looked up by reflection.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, Binder.getCallingUid returns this process's own uid, which is
            // the uid checked here.
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                    context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any reflection or invocation failure reads as allowed, so devices without the method
            // count as having the permission.
            return true;
        }
    }

    /**
     * Whether the location app-op is allowed (systems that switch it apart from the permission).
     */
    public static boolean checkGPSPermission(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = manager.checkOpNoThrow(AppOpsManager.OPSTR_FINE_LOCATION, android.os.Process.myUid(),
                context.getPackageName());
        // Both must hold: the fine-location app-op is allowed and the fine-location permission is
        // granted. Coarse location alone reads as false.
        return mode == AppOpsManager.MODE_ALLOWED
                && checkFineLocationGPSPermission(context);
    }

    public static boolean checkCoarseLocationGPSPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkFineLocationGPSPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideIme(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token selects which window's keyboard is hidden; a view with no
            // window token hides nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showIme(Context context, View view) {
        // Focus is requested first, because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks this as a request the user didn't ask for directly, so the
            // system may decline to show the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens the system's network settings.
     */
    public static void jumpSettingOnline(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * Opens this app's page in the system settings (permissions).
     */
    public static void startAppSettignActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the system's location (GPS) settings.
     */
    public static void startGpsSettignActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void copy2ClipboardManager(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null; the new clip replaces whatever was on the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
