/*
 * Reads a picture file at a reduced size and re-encodes it as JPEG bytes, and writes such bytes
 * back to a file. readBitMaps decodes twice: the first pass reads only the picture's bounds to
 * choose a power-of-two sample size, and the second decodes the pixels at that size. writeBitmap
 * takes its output or any other byte array.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks picture files before they are shown or uploaded.
 */
public class BitmapUtil {

    // the longest side a picture keeps
    private static final int MAX_SIDE = 1280;

    /**
     * Reads the picture at path, scaled down to at most MAX_SIDE pixels a side, as JPEG bytes;
     * null if it can't be read.
     */
    public static byte[] readBitMaps(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit. A 5000x3000 picture goes from 1 to 2 (2500
        // wide) to 4 (1250x750), so it decodes at 1250x750. If the bounds can't be read, neither
        // side exceeds MAX_SIDE, so the loop stops at 1 and the second decode returns null.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // Recycled once compressed, so only the byte array outlives the call.
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Writes the bytes to path; null bytes leave the file as it is.
     */
    public static void writeBitmap(byte[] data, String path) {
        if (data == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(path));
            out.write(data);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
