/*
 * Maps a gravity to a pair of slide animations. Only Gravity.BOTTOM is handled: (BOTTOM, true)
 * gives slide_in_bottom, and any other gravity returns -1.
 */
package com.mireto.feiyunlu.tv.library.widgets.pickview.utils;

import android.view.Gravity;

import com.mireto.feiyunlu.tv.R;

public class PickerViewAnimateUtil {
	
	private static final int INVALID = -1;
	
	/**获取对应位置的动画效果控制{ 参数： gravity——位置 }*/
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        
        return INVALID;
    }
	
}
