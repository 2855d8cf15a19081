/*
 * Static getters that collect user and device details as strings for the rest of the app. User
 * fields come from the AccountManager bound to the application object; device, network and version
 * data come from Device and DeviceUtils. When no user is signed in, the activity is null, or the
 * package lookup fails, the affected getter returns an empty string instead of failing.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

public class CommonDataUtils {

    /**
     * @return 用户 id
     */
    public static String getUserId() {
        // Stays "" when no user is signed in; otherwise it is whatever getUser_id returns.
        String id = "";
        User user = AccountManager.getInstance(QikeApplication.getApplication()).getUser();
        if (user != null) {
            id = user.getUser_id();
        }
        return id;
    }

    /**
     * @return 用户 昵称
     */
    public static String getUserNike() {
        // Same fallback as getUserId: "" when no user is signed in.
        String nike = "";
        User user = AccountManager.getInstance(QikeApplication.getApplication()).getUser();
        if (user != null) {
            nike = user.getNick();
        }
        return nike;

    }

    /**
     * @return 手机型号
     */
    public static String getMobileType() {
        return Device.getModelName();
    }

    /**
     * @return 产品名称
     */
    public static String getMobileName() {
        return Device.getProductName();
    }

    /**
     * @return 系统版本号
     */
    public static String getAndroidSystemVersion() {
        // Concatenating with "" turns whatever getSysVersion returns into a String.
        return "" + Device.getSysVersion();
    }

    /**
     * @return 系统版本名
     */
    public static String getAndroidSystemVersionName() {
        return Device.getSysVersionName();
    }

    /**
     * @return 应用版本名
     */
    public static String getAppVersionName() {
        String version = "";
        // If the package lookup throws NameNotFoundException, the stack trace is printed and "" is
        // returned.
        try {
            version = DeviceUtils.getVersionName(QikeApplication.getApplication());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * @return 应用版本Code
     */
    public static String getAppVersionCode() {
        String version = "";
        try {
            // The version code is turned into a String; on NameNotFoundException the result stays
            // "".
            version = "" + DeviceUtils.getVersionCode(QikeApplication.getApplication());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * @return 网络类型
     */
    public static String getNetType() {
        return Device.getConnectTypeName(QikeApplication.getApplication());
    }

    /**
     * @return Ip地址
     */
    public static String getIpAddress() {
        return Device.getLocalIpAddress();
    }

    /**
     * @return 手机屏幕分辨率
     */
    public static String getMobileWh(Activity activity) {
        // A null activity gives "" without calling Device.
        String wh = "";
        if (activity != null) {
            int[] widthAndHeight = Device.getScreenWidthAndHeight(activity);
            // Element 1 comes before element 0, so an array of {1080, 1920} gives "1920*1080".
            wh = widthAndHeight[1] + "*" + widthAndHeight[0];
        }
        return wh;
    }
}
