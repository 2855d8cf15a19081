package com.mireto.feiyunlu.tv.library.widgets.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a percentage (0-100), the number in the middle.
 */
public class DonutProgress extends View {

    private static final int FINISHED_COLOR = Color.rgb(0x21, 0xA9, 0xFF);
    private static final int UNFINISHED_COLOR = Color.argb(0x80, 0xFF, 0xFF, 0xFF);

    private int mProgress = 0;
    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Kept within 0-100.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        mRingPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        mRingPaint.setColor(UNFINISHED_COLOR);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        mRingPaint.setColor(FINISHED_COLOR);
        canvas.drawArc(mRect, -90, mProgress * 360f / 100, false, mRingPaint);
        mTextPaint.setTextSize(size / 4);
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mProgress + "%", getWidth() / 2f, y, mTextPaint);
    }
}
