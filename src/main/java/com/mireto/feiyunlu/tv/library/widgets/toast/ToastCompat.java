package com.mireto.feiyunlu.tv.library.widgets.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * An IToast over the system Toast.
 */
public class ToastCompat implements IToast {

    // the system's long toast lasts 3.5 s, the short one 2 s
    private static final long SHORT_MILLIS = 2000;

    private Toast mToast;

    private ToastCompat(Context context, String text, int duration) {
        mToast = Toast.makeText(context, text, duration);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static IToast makeText(Context context, String text, int duration) {
        return new ToastCompat(context, text, duration);
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public IToast setView(View view) {
        mToast.setView(view);
        return this;
    }

    @Override
    public IToast setText(String text) {
        mToast.setText(text);
        return this;
    }

    /**
     * In milliseconds: more than 2 s gives the long toast.
     */
    @Override
    public IToast setDuration(long duration) {
        mToast.setDuration(duration > SHORT_MILLIS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        mToast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    @Override
    public void show() {
        mToast.show();
    }

    @Override
    public void cancel() {
        mToast.cancel();
    }
}
