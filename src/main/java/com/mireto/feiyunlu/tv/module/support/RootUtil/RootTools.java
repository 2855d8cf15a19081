/*
 * Offers two separate root checks as static methods. isRootAvailable only looks for a file named
 * su and never runs it. isAccessGiven runs su and blocks the caller until that process ends.
 */
package com.mireto.feiyunlu.tv.module.support.RootUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Root checks: is an "su" binary there, and does it grant root to this app.
 */
public class RootTools {

    /**
     * Each entry ends with "/" because the file name is joined by plain concatenation.
     */
    private static final String[] SU_PATHS = {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/",
            "/system/sbin/", "/vendor/bin/", "/data/local/xbin/", "/data/local/bin/"};

    /**
     * True when an su binary exists in one of the usual places or on the PATH.
     */
    public static boolean isRootAvailable() {
        for (String path : SU_PATHS) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        // The PATH entries are checked after the fixed list, so an su found only on the PATH still
        // counts.
        String env = System.getenv("PATH");
        if (env != null) {
            for (String path : env.split(":")) {
                if (new File(path, "su").exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when "su" runs "id" as uid 0, i.e. the user granted root to the app.
     */
    public static boolean isAccessGiven() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read. Under root, id prints a line starting "uid=0(".
            String line = reader.readLine();
            process.waitFor();
            return line != null && line.contains("uid=0");
        } catch (Exception e) {
            // When no su binary exists, exec throws and the answer is false. A refused grant gives
            // false too, because "uid=0" never appears.
            return false;
        } finally {
            if (process != null) {
                // Runs on every path, so the su process does not outlive the check even when
                // reading or waiting failed.
                process.destroy();
            }
        }
    }
}
