/*
 * Draws a movable floating icon with a ring that shows used memory, plus a private-mode countdown.
 * getContentView starts a background MemoryTask that republishes the used percentage every 10 s
 * while isClear is false. setParams plays a clear animation: InvertedThread drains the ring by one
 * step every 20 ms, then ProgressTimeThread refills it, and isClear pauses MemoryTask in the
 * meantime. Both threads touch the view only by posting messages to mHandler. Each show registers
 * listeners that can swap the icon for a ween picture and reveal the countdown, and isWeenState
 * decides where a click goes.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.CleanUtil;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.AMoveFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.library.widgets.progressBar.DonutProgress;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenDto;
import com.mireto.feiyunlu.tv.presentation.presenter.push.PushManager;
import com.mireto.feiyunlu.tv.presentation.presenter.push.PushPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ween.WeenManager;
import com.mireto.feiyunlu.tv.presentation.presenter.ween.inter.IWeenStatusListener;

public class IconFlowWindow extends AMoveFlowWindow {

    /**
     * True from setParams until ProgressTimeThread finishes. While it is true, MemoryTask
     * publishes no readings, so none overwrite the animation.
     */
    boolean isClear = false;
    private int mProgress = 0;
    private ImageView mFlowIcon;
    private View mPrvateProgressContainer;
    private TextView mPrivateCount;
    private DonutProgress mProgressBar;
    private final String ICON_WEEN_KEY = "icon_ween_key";
    private boolean isWeenState = false;
    private int totalTime = 300;

    public IconFlowWindow(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        View view = mInflater.inflate(R.layout.flow_icon_window, null);
        mFlowIcon = (ImageView) view.findViewById(R.id.btn1);
        mProgressBar = (DonutProgress) view.findViewById(R.id.donut_progress);
        mProgressBar.setProgress(CleanUtil.getUsedPercentValue(mContext));
        mPrvateProgressContainer = view.findViewById(R.id.private_progress_container);
        mPrivateCount = (TextView) view.findViewById(R.id.time_progress);
        new MemoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    @Override
    public void setParams(Object... params) {
        super.setParams(params);
        if (params != null && params.length > 0) {
            // The first argument must be an Integer. It is the number of one-step increments added
            // once the ring has drained.
            mProgress = (Integer) params[0];
            new InvertedThread().start();
            isClear = true;
        }
    }

    @Override
    public void showAtLastLocation() {
        super.showAtLastLocation();
        register();
    }

    @Override
    public void show() {
        super.show();
        register();
    }

    private void register() {
        WeenManager.getManager().registWeenStatusListener(ICON_WEEN_KEY, new IWeenStatusListener() {
            @Override
            public void startCheck() {

            }

            @Override
            public void checkComplete(boolean isError, WeenDto dto) {
            }

            @Override
            public void startHappy() {

            }

            @Override
            public void HappyComplete(boolean isError, WeenBean bean) {

            }

            @Override
            public void onDataChange(WeenDto dto) {
                // A DTO with a positive local usable count switches the icon to the material's
                // button picture (when a material exists) and routes clicks to the ween chat.
                // Otherwise the default icon comes back and clicks open the icon window.
                if (dto != null && dto.getLocal_usable_count() > 0) {
                    if (dto.getMaterial()!=null){
                        ImageLoader.getInstance().displayImage(dto.getMaterial().getPic_btn(), mFlowIcon);
                    }
                    isWeenState = true;
                } else {
                    mFlowIcon.setImageResource(R.mipmap.tanchuang_icon_feiyunlu);
                    isWeenState = false;
                }
            }
        });
        PushManager.getInstance().registOnPrivateListener("icon_flow_key", new PushPresenter.OnPrivateTimerListener() {
            @Override
            public void onStartPrivate(int time) {
                mPrvateProgressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressPrivate(int time) {
                mPrvateProgressContainer.setVisibility(View.VISIBLE);
                mPrivateCount.setText(time + "s");
            }

            @Override
            public void onStopPrivate() {
                mPrvateProgressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 透明度设置
     */
    @Override
    protected int operateViewAlpha(float alpha) {
        // The alpha argument is ignored; every call returns 3.
        return 3;
    }

    @Override
    public void onClick(MotionEvent event, View view) {
        super.onClick(event, view);
        // isWeenState is set only by onDataChange above, so until data arrives every click goes to
        // FlowManager.showClickIconWindow.
        if (isWeenState) {
            WeenManager.getManager().clickJumpChat(mContext);
        } else {
            FlowManager.getInstance().showClickIconWindow();
        }


    }

    class InvertedThread extends Thread {
        @Override
        public void run() {
            // Each pass posts one decrement (what 2) and then re-reads the progress, which changes
            // only once mHandler has run that message. Starting from 60, the drain therefore takes
            // at least 60 passes, about 1.2 s.
            while (mProgressBar.getProgress() > 0) {
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(2);
            }
            // The refill starts only after the drain loop exits, so the two phases never overlap.
            new ProgressTimeThread().start();
        }
    }

    class ProgressTimeThread extends Thread {
        @Override
        public void run() {
            // mProgress increments are sent. For mProgress 45 that is 45 messages, about 0.9 s,
            // starting from 0.
            for (int i = 0; i < mProgress; i++) {
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(1);
            }
            // Lets MemoryTask publish readings again.
            isClear = false;
        }
    }

    /**
     * Built with the no-argument Handler, so it is bound to the looper of the thread that created
     * this window. Message 1 adds one to the ring; message 2 subtracts one only while the value is
     * above -1.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mProgressBar.setProgress(mProgressBar.getProgress() + 1);
                    break;
                case 2:
                    if (mProgressBar.getProgress() > -1) {
                        mProgressBar.setProgress(mProgressBar.getProgress() - 1);
                    }
                    break;
            }

        }
    };

    class MemoryTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs until the process ends. When isClear is false, it sleeps 10 s and then
            // publishes CleanUtil's used percentage; when true, it loops straight back without
            // sleeping.
            while (true) {
                if (!isClear) {
                    try {
                        Thread.sleep(10 * 1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    publishProgress(CleanUtil.getUsedPercentValue(mContext));
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // onProgressUpdate runs on the main thread, so the ring is set only here, never from
            // doInBackground.
            mProgressBar.setProgress(values[0]);
        }
    }
}
