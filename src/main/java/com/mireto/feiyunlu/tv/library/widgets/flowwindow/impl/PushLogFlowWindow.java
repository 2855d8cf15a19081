/*
 * Movable prompt asking the user to allow a log upload. While shown it listens to
 * PushLogPresenter, and it closes itself when the log switch turns off. A click uploads the logs,
 * stops listening, closes the window, then updates the presenter's status.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.AMoveFlowWindow;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.setting.PushLogPresenter;

/**
 * { <pre>
 * 用户上传日志的权限的申请
 * </pre>
 */
public class PushLogFlowWindow extends AMoveFlowWindow implements PushLogPresenter.OnUpdatePushLogListener {

    public PushLogFlowWindow(Context ct) {
        super(ct);
    }

    @Override
    protected View getContentView() {
        View view = mInflater.inflate(R.layout.flow_push_log_window, null);
        return view;
    }

    @Override
    public void onUpdatePushLog(boolean logswitch) {
        // Only a false switch closes the window; true leaves it open.
        if (!logswitch) {
            PushLogPresenter.getInstance().unRegisterListener(this);
            close();
        }
    }

    @Override
    public void show() {
        super.show();
        // The listener is registered on each show. Both closing paths unregister it before calling
        // close.
        PushLogPresenter.getInstance().registListener(this);
    }

    @Override
    public void onClick(MotionEvent event, View self) {
        super.onClick(event, self);
        // The upload starts before the listener is removed, the window is closed, and changeStatus
        // is called.
        PushLogUtils.uploadLog();
        PushLogPresenter.getInstance().unRegisterListener(this);
        close();
        PushLogPresenter.getInstance().changeStatus(mContext);
    }
}
