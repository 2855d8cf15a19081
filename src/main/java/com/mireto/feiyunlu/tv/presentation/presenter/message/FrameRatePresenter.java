/*
 * Reads and saves, through PreferencesUtils under one key, whether the frame rate display is on;
 * the flag reads false until changeIsOpenFrameRate stores a value.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import android.content.Context;

import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;

public class FrameRatePresenter {

    /** 是否打开显示帧率 */
    private static final String KEY_IS_OPEN_FRAME_RATE = "key_is_open_frame_rate";

    public static boolean isOpendFramRate(Context mContext) {
        return PreferencesUtils.loadPrefBoolean(mContext, KEY_IS_OPEN_FRAME_RATE, false);
    }

    public static void changeIsOpenFrameRate(Context mContext, boolean isOpendFramRate) {
        PreferencesUtils.savePrefBoolean(mContext, KEY_IS_OPEN_FRAME_RATE, isOpendFramRate);
    }
}
