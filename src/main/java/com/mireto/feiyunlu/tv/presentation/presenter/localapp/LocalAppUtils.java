/*
 * Lists the display labels of installed apps that do not carry the system flag.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.localapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机应用列表
 */
public class LocalAppUtils {

    /**
     * 获取手机上安装的非系统应用
     */
    public static List<LocalAppBean> getLocalAppsNoSystem(Context context) {
        List<LocalAppBean> apps = new ArrayList<LocalAppBean>();
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks only for basic package information, which is enough to reach
        // applicationInfo.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Packages with no applicationInfo are skipped, and the FLAG_SYSTEM bit marks apps in
            // the system image.
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(new LocalAppBean(appInfo.loadLabel(pm).toString()));
            }
        }
        return apps;
    }
}
