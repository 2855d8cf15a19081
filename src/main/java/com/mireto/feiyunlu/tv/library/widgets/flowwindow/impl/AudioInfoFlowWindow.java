/*
 * Shows a full-screen prompt about a missing recording permission, with a "知道了" button and a "去设置"
 * button. setParams stores in isIndexAudio which path opened the prompt. The click listeners built
 * in getContentView read that flag at the moment of the click, so the latest setParams value
 * decides what each button does. Both buttons close the window before doing anything else.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.ACommonFlowWindow;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.AppSettingNotify;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.DiloagFlowNotifyManager;

public class AudioInfoFlowWindow extends ACommonFlowWindow {


    public AudioInfoFlowWindow(Context context) {
        super(context);
    }

    @Override
    protected boolean isMatchParent() {
        return true;
    }


    //判断开启权限来源
    private boolean isIndexAudio = false;

    @Override
    public void setParams(Object... params) {
        super.setParams(params);
        if (params != null && params.length > 0) {
            // The first argument must be a Boolean: any other type throws ClassCastException, and
            // a null element throws NullPointerException on unboxing.
            isIndexAudio = (Boolean) params[0];
        }
    }

    @Override
    protected View getContentView() {
        View view = mInflater.inflate(R.layout.flow_info_winodw, null);
        TextView mLeftTv = (TextView) view.findViewById(R.id.flow_left_tv);
        TextView mRightTv = (TextView) view.findViewById(R.id.flow_right_tv);
        TextView mTitleView = (TextView) view.findViewById(R.id.tv_house_title);
        TextView mContentTv = (TextView) view.findViewById(R.id.flow_content);
        mTitleView.setText("未开启录音权限提示");
        mContentTv.setText("检测到录音失败，请进入应用权限管理中允许飞云录获取录音权限");
        mLeftTv.setText("知道了");
        mRightTv.setText("去设置");

        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // Only prompts not opened from the isIndexAudio path report an exit, passing
                // false.
                if (!isIndexAudio) {
                    DiloagFlowNotifyManager.getInstance().notifyExit(false);
                }
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // When true, the system app settings open through the application context. When
                // false, an exit is reported and AppSettingNotify is marked to go to settings
                // instead.
                if (isIndexAudio) {
                    DeviceUtils.startAppSettignActivity(QikeApplication.getApplication());
                } else {
                    DiloagFlowNotifyManager.getInstance().notifyExit(false);
                    AppSettingNotify.getInstance(mContext).setGoSettings(mContext, true);
                }
            }
        });

        return view;
    }
}
