/*
 * Reads system memory figures from ActivityManager and kills the background processes of other
 * apps, reporting how much memory that freed. killRunnintAppInfo samples available memory before
 * and after the kills and reuses getUsedPercentValue for the final figure. Both go through
 * getMemoryInfo, which fills a fresh MemoryInfo on every call.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Memory use and the cleaning of background apps.
 */
public class CleanUtil {

    /**
     * Used memory in percent of the total, 0-100.
     */
    public static int getUsedPercentValue(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // A zero total would otherwise divide by zero below.
        if (info.totalMem <= 0) {
            return 0;
        }
        // Multiplies before dividing, in long arithmetic, so the percent isn't truncated to 0.
        // With 4 GB total and 1 GB available, 3 GB * 100 / 4 GB gives 75.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * Kills the background processes of the other running apps. Returns {Integer apps killed,
     * Long memory freed in MB, Integer used memory percent afterwards}.
     */
    public static Object[] killRunnintAppInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long availBefore = getMemoryInfo(context).availMem;
        int count = 0;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes less important than a running service, and never this app.
                if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                        && process.pkgList != null) {
                    // count rises once per package name, so a process carrying two packages counts
                    // twice, and a package found in several processes counts once per process.
                    for (String pkg : process.pkgList) {
                        if (!pkg.equals(context.getPackageName())) {
                            am.killBackgroundProcesses(pkg);
                            count++;
                        }
                    }
                }
            }
        }
        // This is negative when other apps took memory meanwhile, so it is clamped to 0 below.
        // Integer division rounds down to whole MB, so 1.9 MB becomes 1.
        long freed = (getMemoryInfo(context).availMem - availBefore) / (1024 * 1024);
        return new Object[]{count, Math.max(freed, 0L), getUsedPercentValue(context)};
    }
}
