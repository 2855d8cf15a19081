package com.mireto.feiyunlu.tv.library.widgets.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speed test's gauge: a 270 degree dial whose needle arc shows the speed, the speed and its
 * unit in the middle, and a thin outer arc for how much of the test file is sent.
 */
public class SpeedProgressBar extends View {

    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    /**
     * Told after each update how far the test is (0-1; 1 = done).
     */
    public interface OnUpdateProgressListener {
        void onUpdatePercent(float percent);
    }

    private OnUpdateProgressListener mListener;
    private float mPercent;
    private float mAngle;
    private float mSpeed;
    private String mUnit = "KB/s";

    private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SpeedProgressBar(Context context) {
        this(context, null);
    }

    public SpeedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    public void setOnUpdateProgressListener(OnUpdateProgressListener listener) {
        mListener = listener;
    }

    /**
     * @param percent part of the test done, 0-1
     * @param realWidth the dial angle for the speed, 0-270 degrees
     * @param speed the speed, in unit
     * @param unit "KB/s" or "MB/s"
     */
    public void updateView(float percent, float realWidth, float speed, String unit) {
        mPercent = Math.max(0, Math.min(1, percent));
        mAngle = Math.max(0, Math.min(SWEEP_ANGLE, realWidth));
        mSpeed = speed;
        mUnit = unit;
        invalidate();
        if (mListener != null) {
            mListener.onUpdatePercent(percent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14;
        float left = (getWidth() - size) / 2 + stroke * 2;
        float top = (getHeight() - size) / 2 + stroke * 2;
        float right = left + size - stroke * 4;
        float bottom = top + size - stroke * 4;

        // the dial and the speed on it
        mArcPaint.setStrokeWidth(stroke);
        mRect.set(left, top, right, bottom);
        mArcPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        mArcPaint.setColor(Color.rgb(0x21, 0xA9, 0xFF));
        canvas.drawArc(mRect, START_ANGLE, mAngle, false, mArcPaint);

        // the thin outer arc: the part of the test done
        mArcPaint.setStrokeWidth(stroke / 3);
        mRect.set(left - stroke, top - stroke, right + stroke, bottom + stroke);
        mArcPaint.setColor(Color.rgb(0xFF, 0x46, 0x46));
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE * mPercent, false, mArcPaint);

        mTextPaint.setTextSize(size / 7);
        canvas.drawText(String.format("%.1f", mSpeed), getWidth() / 2f, getHeight() / 2f, mTextPaint);
        mTextPaint.setTextSize(size / 12);
        canvas.drawText(mUnit, getWidth() / 2f, getHeight() / 2f + size / 8, mTextPaint);
    }
}
