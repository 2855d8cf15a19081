/*
 * A toast contract whose setters return IToast so calls can chain, for example
 * setText(t).setDuration(d).show(). cancel() ends the display.
 */
package com.mireto.feiyunlu.tv.library.widgets.toast;

import android.view.View;

public interface IToast {

    IToast setGravity(int gravity, int xOffset, int yOffset);

    IToast setView(View view);

    IToast setText(String text);

    IToast setDuration(long duration);

    /**
     * 一个系数相对于全宽的，1代表水平完全充满
     */
    IToast setMargin(float horizontalMargin, float verticalMargin);

    void show();

    void cancel();
}
