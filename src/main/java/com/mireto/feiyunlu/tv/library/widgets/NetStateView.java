package com.mireto.feiyunlu.tv.library.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.library.utils.Device;

/**
 * Holds the content view (in the layout or elsewhere): shows it while the phone is online, and a
 * "no network" note in its place otherwise; a tap on the note checks again.
 */
public class NetStateView extends FrameLayout implements View.OnClickListener {

    private TextView mNoNetView;
    private View mContentView;

    public NetStateView(Context context) {
        this(context, null);
    }

    public NetStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNoNetView = new TextView(context);
        mNoNetView.setText("当前网络不可用，点击重试");
        mNoNetView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        mNoNetView.setGravity(Gravity.CENTER);
        mNoNetView.setVisibility(View.GONE);
        mNoNetView.setOnClickListener(this);
        addView(mNoNetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The view shown while online.
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
        checkNet();
    }

    private void checkNet() {
        boolean online = Device.isOnline(getContext());
        mNoNetView.setVisibility(online ? View.GONE : View.VISIBLE);
        if (mContentView != null) {
            mContentView.setVisibility(online ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        checkNet();
    }
}
