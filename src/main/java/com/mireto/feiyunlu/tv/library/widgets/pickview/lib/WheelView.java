package com.mireto.feiyunlu.tv.library.widgets.pickview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.widgets.pickview.adapter.WheelAdapter;
import com.mireto.feiyunlu.tv.library.widgets.pickview.listener.OnItemSelectedListener;

/**
 * A "wheel": the items of a WheelAdapter in a column, the selected one in the middle between two
 * lines. Dragging it up or down turns it item by item; on release the listener hears the index.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private boolean isCyclic = false;
    private String mLabel = "";
    private OnItemSelectedListener mListener;

    private int mItemHeight;
    // how far the items are dragged up from their rest place, in px
    private float mOffset = 0;
    private float mLastY;

    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = Device.dip2px(context, 40);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setColor(Color.rgb(0xAA, 0xAA, 0xAA));
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mCenterPaint.setTextSize(17 * density);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        mLinePaint.setStrokeWidth(Device.dip2px(context, 1));
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(mCurrentItem);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Kept within the adapter's items.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        mCurrentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * A cyclic wheel goes on from the last item to the first.
     */
    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    /**
     * Text after each item, e.g. "年".
     */
    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * The adapter index shown `step` rows from the middle, -1 if there is none.
     */
    private int indexAt(int step) {
        int count = getItemsCount();
        int index = mCurrentItem + step;
        if (isCyclic && count > 0) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        for (int step = -VISIBLE_ITEMS / 2 - 1; step <= VISIBLE_ITEMS / 2 + 1; step++) {
            int index = indexAt(step);
            if (index < 0) {
                continue;
            }
            Paint paint = step == 0 ? mCenterPaint : mTextPaint;
            float y = centerY + step * mItemHeight - mOffset;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(index)) + mLabel, getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += mLastY - event.getY();
                mLastY = event.getY();
                // Half a row dragged turns the wheel by one item, as far as there are items.
                while (mOffset > mItemHeight / 2f && indexAt(1) >= 0) {
                    mCurrentItem = indexAt(1);
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2f && indexAt(-1) >= 0) {
                    mCurrentItem = indexAt(-1);
                    mOffset += mItemHeight;
                }
                mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(mCurrentItem);
                }
                break;
        }
        return true;
    }
}
