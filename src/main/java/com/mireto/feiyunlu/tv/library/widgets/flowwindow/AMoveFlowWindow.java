package com.mireto.feiyunlu.tv.library.widgets.flowwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A floating window of its content's size that the finger can drag about. A touch that does not
 * move is a tap and goes to onClick(MotionEvent, View). While untouched for a while the window
 * fades to IDLE_ALPHA (see operateViewAlpha).
 */
public abstract class AMoveFlowWindow extends ACommonFlowWindow implements View.OnTouchListener {

    // the transparency of a window nobody has touched for a while
    private static final float IDLE_ALPHA = 0.5f;

    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;
    private boolean isDragging = false;
    // dragged since it was last shown
    private boolean isMoved = false;

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            operateViewAlpha(IDLE_ALPHA);
        }
    };

    public AMoveFlowWindow(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected boolean isMatchParent() {
        return false;
    }

    @Override
    protected void onContentViewCreated(View view) {
        view.setOnTouchListener(this);
    }

    /**
     * Sets the window's transparency, 0 (clear) to 1 (opaque). Returns how many seconds after a
     * touch the window stays opaque before it fades again. By default the whole view fades.
     */
    protected int operateViewAlpha(float alpha) {
        getView().setAlpha(alpha);
        return 3;
    }

    /**
     * A tap on the window (a touch that did not drag it).
     */
    @Override
    public void onClick(MotionEvent event, View view) {
    }

    /**
     * True once the window was dragged since it was last shown.
     */
    @Override
    public boolean isMoveing() {
        return isMoved;
    }

    @Override
    protected void showWindow(int x, int y) {
        if (!isShowIng()) {
            isMoved = false;
        }
        super.showWindow(x, y);
        wakeUp(true);
    }

    @Override
    public void close() {
        mHandler.removeCallbacks(mFadeRunnable);
        super.close();
    }

    /**
     * Opaque now; with fadeLater, fading again after the delay operateViewAlpha gives.
     */
    private void wakeUp(boolean fadeLater) {
        mHandler.removeCallbacks(mFadeRunnable);
        int seconds = operateViewAlpha(1f);
        if (fadeLater) {
            mHandler.postDelayed(mFadeRunnable, seconds * 1000L);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                int[] location = getLocation();
                mDownX = location[0];
                mDownY = location[1];
                isDragging = false;
                wakeUp(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!isDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    isDragging = true;
                    isMoved = true;
                }
                if (isDragging) {
                    updateLocation(Math.max(0, (int) (mDownX + dx)), Math.max(0, (int) (mDownY + dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    onClick(event, v);
                }
                isDragging = false;
                if (isShowIng()) {
                    wakeUp(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                wakeUp(true);
                break;
        }
        return true;
    }
}
