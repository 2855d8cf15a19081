/*
 * Full-parent prompt shown when the push-stream link reports an error. It offers two buttons,
 * "找超管" and "重启直播", and each one closes the window before acting. The message text comes in later
 * through setParams.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.ACommonFlowWindow;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.DiloagFlowNotifyManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

/**
 * 推流链接回调错误 显示悬浮框
 */

public class PushCodeErrorFlowWindow extends ACommonFlowWindow {
    private String msg;
    private TextView mContentTv;

    public PushCodeErrorFlowWindow(Context ct) {
        super(ct);
    }

    @Override
    protected boolean isMatchParent() {
        // Tells the base class to size this window to its parent.
        return true;
    }

    @Override
    protected View getContentView() {
        View view = mInflater.inflate(R.layout.flow_info_winodw_content_center, null);
        TextView mLeftTv = (TextView) view.findViewById(R.id.flow_left_tv);
        TextView mRightTv = (TextView) view.findViewById(R.id.flow_right_tv);
        TextView mTitleView = (TextView) view.findViewById(R.id.tv_house_title);
        mContentTv = (TextView) view.findViewById(R.id.flow_content);
        mTitleView.setText("提示");
        mLeftTv.setText("找超管");
        mRightTv.setText("重启直播");
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushCodeErrorFlowWindow.this.close();
                MainMessageActivity.ExitMainMessage(true);
                ActivityUtil.startOnliveServiceActivity(mContext);
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushCodeErrorFlowWindow.this.close();
                DiloagFlowNotifyManager.getInstance().notifyExit(true);
            }
        });

        return view;
    }

    @Override
    public void setParams(Object... params) {
        super.setParams(params);
        // Only a String in the first position is used; any other type leaves the text unchanged.
        // mContentTv is assigned in getContentView, so this must run after the view has been
        // built.
        if (params != null && params.length > 0) {
            if (params[0] instanceof String) {
                mContentTv.setText((String) params[0]);
            }
        }
    }

}
