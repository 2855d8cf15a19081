/*
 * Shows a full-screen prompt asking the user to allow screen capture. The left button and its
 * divider are hidden, so the only visible action is "去设置". That button closes the window, opens
 * the main message screen through the application context, and asks PushManager to start the
 * recorder.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.ACommonFlowWindow;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.presenter.push.PushManager;

public class LiveActivitationWindow extends ACommonFlowWindow {


    public LiveActivitationWindow(Context context) {
        super(context);
    }

    @Override
    protected boolean isMatchParent() {
        return true;
    }

    @Override
    protected View getContentView() {
        View view = mInflater.inflate(R.layout.flow_info_winodw, null);
        TextView mLeftTv = (TextView) view.findViewById(R.id.flow_left_tv);
        TextView mRightTv = (TextView) view.findViewById(R.id.flow_right_tv);
        TextView mTitleView = (TextView) view.findViewById(R.id.tv_house_title);
        TextView mContentTv = (TextView) view.findViewById(R.id.flow_content);
        mTitleView.setText("提示");
        mContentTv.setText("请设置允许飞云截取屏幕显示的权限");
        mLeftTv.setText("知道了");
        // Hidden together with the divider below. Its click listener stays attached but cannot be
        // reached while the button is gone.
        mLeftTv.setVisibility(View.GONE);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        mRightTv.setText("去设置");
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                ActivityUtil.startMainMessageActivity(QikeApplication.getApplication(), null);
                PushManager.getInstance().startRecorder();
            }
        });
        return view;
    }
}
