package com.mireto.feiyunlu.tv.library.widgets.flowwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A floating window: its view is added to the WindowManager over other apps (this needs the
 * overlay permission). The view is built from getContentView() the first time it is needed, by
 * setParams or a show, so that subclass fields are set by then and setParams can fill the view
 * before the first show. It shows either full screen (isMatchParent) or at its content's size,
 * at a location counted from the top left of the screen.
 */
public abstract class ACommonFlowWindow implements IFlowWindow {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected WindowManager mWindowManager;

    private View mView;
    private WindowManager.LayoutParams mParams;
    private boolean isShowing = false;

    // the place show() uses, set by initLocation
    private int mInitX = 0;
    private int mInitY = 0;
    // the place the window has now, or had when it closed
    private int mX = 0;
    private int mY = 0;

    public ACommonFlowWindow(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The window's view, built once.
     */
    protected abstract View getContentView();

    /**
     * True for a window that covers the whole screen, false for one of its content's size.
     */
    protected abstract boolean isMatchParent();

    /**
     * Last say on the window's parameters (size, flags...), after the base has set them.
     */
    protected void operateSelfparams(WindowManager.LayoutParams params) {
    }

    /**
     * Called once, right after getContentView() has built the view.
     */
    protected void onContentViewCreated(View view) {
    }

    /**
     * The window's view, built on the first call.
     */
    protected View getView() {
        if (mView == null) {
            mView = getContentView();
            onContentViewCreated(mView);
        }
        return mView;
    }

    /**
     * The base only makes sure the view exists; subclasses read their parameters after calling
     * this.
     */
    @Override
    public void setParams(Object... objs) {
        getView();
    }

    @Override
    public void show() {
        showWindow(mInitX, mInitY);
    }

    @Override
    public void showAtLocation(int x, int y) {
        showWindow(x, y);
    }

    @Override
    public void showAtLastLocation() {
        showWindow(mX, mY);
    }

    @Override
    public void initLocation(int x, int y) {
        mInitX = x;
        mInitY = y;
    }

    /**
     * A new array each call, so callers may change it.
     */
    @Override
    public int[] getLocation() {
        return new int[]{mX, mY};
    }

    @Override
    public void close() {
        if (isShowing) {
            isShowing = false;
            mWindowManager.removeView(mView);
        }
    }

    @Override
    public boolean isShowIng() {
        return isShowing;
    }

    @Override
    public boolean isMoveing() {
        return false;
    }

    @Override
    public void onClick(MotionEvent event, View view) {
    }

    /**
     * Adds the window at (x, y), or moves it there if it shows already.
     */
    protected void showWindow(int x, int y) {
        View view = getView();
        mParams = createParams();
        if (isShowing) {
            updateLocation(x, y);
        } else {
            mX = x;
            mY = y;
            mParams.x = x;
            mParams.y = y;
            mWindowManager.addView(view, mParams);
            isShowing = true;
        }
    }

    /**
     * Moves the showing window to (x, y).
     */
    protected void updateLocation(int x, int y) {
        mX = x;
        mY = y;
        if (isShowing) {
            mParams.x = x;
            mParams.y = y;
            mWindowManager.updateViewLayout(mView, mParams);
        }
    }

    private WindowManager.LayoutParams createParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        if (isMatchParent()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        operateSelfparams(params);
        return params;
    }
}
