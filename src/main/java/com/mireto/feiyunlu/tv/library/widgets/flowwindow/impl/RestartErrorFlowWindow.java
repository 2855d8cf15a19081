/*
 * Full-parent dialog shown when restarting the live stream fails. "取消直播" closes it and asks
 * FlowManager to close its restart window. "继续启动" closes it and raises an exit notification with
 * true.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.ACommonFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.DiloagFlowNotifyManager;

/**
 * 开关播重启失败
 */

public class RestartErrorFlowWindow extends ACommonFlowWindow {


    public RestartErrorFlowWindow(Context ct) {
        super(ct);
    }

    @Override
    protected boolean isMatchParent() {
        return true;
    }

    @Override
    protected View getContentView() {
        View view = mInflater.inflate(R.layout.flow_info_winodw, null);
        TextView mContent = (TextView) view.findViewById(R.id.flow_content);
        TextView mLeftTv = (TextView) view.findViewById(R.id.flow_left_tv);
        TextView mRightTv = (TextView) view.findViewById(R.id.flow_right_tv);
        mContent.setText("直播后台启动失败");
        mLeftTv.setText("取消直播");
        mRightTv.setText("继续启动");
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestartErrorFlowWindow.this.close();
                // After closing itself, the window also has FlowManager close its restart window.
                FlowManager.getInstance().closeRestartWinow();
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestartErrorFlowWindow.this.close();
                // The continue button uses the same exit notification, with true, as the
                // push-error window's restart button.
                DiloagFlowNotifyManager.getInstance().notifyExit(true);
            }
        });
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view inflated with a null parent normally has no layout params, so this width is
        // applied only when params exist. When they do, mContext must be an Activity or the cast
        // throws.
        if (layoutParams != null) {
            layoutParams.width = DeviceUtils.getScreenWidth((Activity) mContext);
        }
        return view;
    }
}
