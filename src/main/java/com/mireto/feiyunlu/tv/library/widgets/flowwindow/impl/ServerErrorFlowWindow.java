/*
 * Shows a full-size prompt built from the flow_info_winodw layout, with a title, a message about a
 * broken server connection and two buttons. Both buttons close the window. The right one then
 * calls notifyExit(true) on the DiloagFlowNotifyManager singleton, which asks for a background
 * restart.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.ACommonFlowWindow;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.DiloagFlowNotifyManager;

public class ServerErrorFlowWindow extends ACommonFlowWindow {

    public ServerErrorFlowWindow(Context context) {
        super(context);
    }

    @Override
    protected boolean isMatchParent() {
        return true;
    }

    @Override
    protected View getContentView() {
        View mMessageView = mInflater.inflate(R.layout.flow_info_winodw, null);
        TextView mLeftTv = (TextView) mMessageView.findViewById(R.id.flow_left_tv);
        TextView mRightTv = (TextView) mMessageView.findViewById(R.id.flow_right_tv);
        TextView mTitleView = (TextView) mMessageView.findViewById(R.id.tv_house_title);
        TextView mContentTv = (TextView) mMessageView.findViewById(R.id.flow_content);
        mTitleView.setText("提示");
        mContentTv.setText("检测到服务器端链接异常，请重新开启");
        mLeftTv.setText("知道了");
        mRightTv.setText("后台重启");
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close() runs before notifyExit(true), so the prompt is already dismissed when
                // the exit notice reaches the shared manager.
                close();
                DiloagFlowNotifyManager.getInstance().notifyExit(true);
            }
        });
        return mMessageView;
    }
}
