/*
 * Shows a full-screen prompt that keeps the layout's own texts. Each of its two buttons closes the
 * window and then notifies DiloagFlowNotifyManager: the left button to go on looping, the right
 * button to exit with true.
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
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.DiloagFlowNotifyManager;

public class InfoFlowWindow extends ACommonFlowWindow {


    public InfoFlowWindow(Context context) {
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

        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                DiloagFlowNotifyManager.getInstance().notifyGoonLooper();
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                DiloagFlowNotifyManager.getInstance().notifyExit(true);
            }
        });

        // When the inflated view carries layout parameters, their width is set to the screen
        // width. The cast requires mContext to be an Activity and throws ClassCastException
        // otherwise.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = DeviceUtils.getScreenWidth((Activity) mContext);
        }
        return view;
    }
}
