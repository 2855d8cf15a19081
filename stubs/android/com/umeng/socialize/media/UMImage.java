// Stand-in for the Umeng share SDK: the picture that goes with a share, kept as it was handed
// (a URL, a bitmap, a resource id, a file or bytes).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    private final Object mSource;

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public UMImage(Context context, byte[] bytes) {
        mSource = bytes;
    }

    @Override
    public String toString() {
        if (mSource instanceof Bitmap) {
            Bitmap b = (Bitmap) mSource;
            return "bitmap " + b.getWidth() + "x" + b.getHeight();
        }
        if (mSource instanceof Integer) {
            return "res 0x" + Integer.toHexString((Integer) mSource);
        }
        if (mSource instanceof byte[]) {
            return "bytes " + ((byte[]) mSource).length;
        }
        return String.valueOf(mSource);
    }
}
