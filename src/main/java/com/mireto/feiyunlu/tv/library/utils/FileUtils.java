/*
 * Picks the app's storage folder and builds picture and cache paths on it. getImageDir resolves
 * under getBaseDir, which prefers external app storage and falls back to internal files when that
 * is missing. saveImage and getFileSize work on any path.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's folders and files.
 */
public class FileUtils {

    /**
     * The app's own storage: external when mounted (so the camera and the cropper can write into
     * it), internal otherwise.
     */
    private static File getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage isn't available. The two roots
        // differ, so files written under one aren't found while the other is in use.
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * The folder for pictures, made if missing.
     */
    public static String getImageDir(Context context) {
        return getImageDir(context, "image");
    }

    /**
     * A picture folder of the given name, made if missing.
     */
    public static String getImageDir(Context context, String name) {
        File dir = new File(getBaseDir(context), name);
        // The mkdirs result is ignored; it is false for a folder that already exists too, and the
        // path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Saves the bitmap as a JPEG at path.
     */
    public static void saveImage(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try {
            File file = new File(path);
            // getParentFile is null for a path without a folder part; the resulting
            // NullPointerException ends in the catch and nothing is saved.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 out of 100; JPEG keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file the speed test uploads (it may not exist yet).
     */
    public static File getSpeedFile(Context context) {
        File dir = context.getCacheDir();
        if (dir == null) {
            return null;
        }
        // Only the path is built; nothing is created on disk here.
        return new File(dir, "speed_test.jpg");
    }

    /**
     * Size in bytes, 0 for a missing file.
     */
    public static long getFileSize(File file) {
        // A null file and a missing one both give 0, so 0 doesn't tell an empty file from no file.
        return file != null && file.exists() ? file.length() : 0;
    }
}
