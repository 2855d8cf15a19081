package com.mireto.feiyunlu.tv.library.widgets.flowwindow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * A draggable message window, by default getWidthPercent() x getHeighPercent() of the screen.
 */
public abstract class AMoveMegFlowWindow extends AMoveFlowWindow {

    public AMoveMegFlowWindow(Context context) {
        super(context);
    }

    /**
     * The window width as a part of the screen width.
     */
    public float getWidthPercent() {
        return FlowConstants.FLOW_WIDHT_PERCETN;
    }

    /**
     * The window height as a part of the screen height.
     */
    public float getHeighPercent() {
        return FlowConstants.FLOW_HEIGHT_PERCETN;
    }

    @Override
    protected void operateSelfparams(WindowManager.LayoutParams params) {
        super.operateSelfparams(params);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        params.width = (int) (metrics.widthPixels * getWidthPercent());
        params.height = (int) (metrics.heightPixels * getHeighPercent());
    }
}
