package com.mireto.feiyunlu.tv.library.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with pull-down-to-refresh (a header showing the last refresh time) and a footer
 * that asks for the next page when the list is scrolled to its end.
 */
public class ResultsListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * onRefresh: pulled down; onUpload: scrolled to the end (load the next page).
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onUpload();
    }

    private OnRefreshListener mListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderTip;
    private TextView mHeaderTime;
    private int mHeaderHeight;

    private TextView mFooterTv;

    private String mTimeKey;
    private boolean isRefreshing = false;
    private boolean isPulling = false;
    private float mDownY = -1;

    public ResultsListView(Context context) {
        super(context);
        init(context);
    }

    public ResultsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResultsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mHeaderHeight = Device.dip2px(context, 50);
        mHeaderView = new LinearLayout(context);
        // The texts sit in a box of the header's height, so a top padding of minus that height
        // folds the header away whatever the texts measure.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        mHeaderView.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mHeaderTip = new TextView(context);
        mHeaderTip.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        mHeaderTip.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        mHeaderTime.setTextSize(11);
        mHeaderTime.setVisibility(View.GONE);
        box.addView(mHeaderTip);
        box.addView(mHeaderTime);
        setHeaderPadding(-mHeaderHeight);
        addHeaderView(mHeaderView, null, false);

        // The text sits in a wrapper, so hiding it leaves a footer of no height.
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        mFooterTv = new TextView(context);
        mFooterTv.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        int padding = Device.dip2px(context, 12);
        mFooterTv.setPadding(0, padding, 0, padding);
        footer.addView(mFooterTv);
        addFooterView(footer, null, false);
        setFooterView(2);

        setOnScrollListener(this);
    }

    /**
     * The Context is the one the adapter was made with; the list uses its own.
     */
    public void setAdapter(BaseAdapter adapter, Context context) {
        setAdapter(adapter);
    }

    /**
     * The last refresh time is kept per class (one list, one class), and shown in the header.
     */
    public void initHeaderTime(Class<?> clazz) {
        mTimeKey = "list_refresh_time_" + clazz.getName();
        showHeaderTime(PreferencesUtils.loadPrefString(getContext(), mTimeKey));
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 0: loading the next page; 1: no more pages; 2: no footer.
     */
    public void setFooterView(int state) {
        switch (state) {
            case 0:
                mFooterTv.setText("正在加载...");
                mFooterTv.setVisibility(View.VISIBLE);
                break;
            case 1:
                mFooterTv.setText("没有更多了");
                mFooterTv.setVisibility(View.VISIBLE);
                break;
            default:
                mFooterTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Closes the header after a refresh and notes the time.
     */
    public void onRefreshComplete() {
        isRefreshing = false;
        mHeaderTip.setText("下拉刷新");
        setHeaderPadding(-mHeaderHeight);
        String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        if (mTimeKey != null) {
            PreferencesUtils.savePrefString(getContext(), mTimeKey, time);
        }
        showHeaderTime(time);
    }

    private void showHeaderTime(String time) {
        if (TextUtils.isEmpty(time)) {
            mHeaderTime.setVisibility(View.GONE);
        } else {
            mHeaderTime.setVisibility(View.VISIBLE);
            mHeaderTime.setText("上次更新: " + time);
        }
    }

    private void setHeaderPadding(int top) {
        mHeaderView.setPadding(0, top, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getY();
                }
                float dy = (ev.getY() - mDownY) / 2;
                // A pull starts only at the top of the list.
                if (!isRefreshing && getFirstVisiblePosition() == 0 && dy > 0
                        && (isPulling || getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
                    isPulling = true;
                    setHeaderPadding((int) Math.min(dy - mHeaderHeight, mHeaderHeight));
                    mHeaderTip.setText(dy >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (isPulling) {
                    isPulling = false;
                    if (mHeaderView.getPaddingTop() >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                        isRefreshing = true;
                        setHeaderPadding(0);
                        mHeaderTip.setText("正在刷新...");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderPadding(-mHeaderHeight);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stopped with the last row (the footer) in sight: ask for the next page.
        if (scrollState == SCROLL_STATE_IDLE && mListener != null
                && getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            mListener.onUpload();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
