/*
 * An Android service that only relays a start request. Each start command carrying a LiveScreenDto
 * opens the live room activity with it, and the service allows no binding.
 */
package com.mireto.feiyunlu.tv.module.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;

/**
 * 直播服务：首页拿到推流地址后启动，打开直播间（MainMessageActivity）开始推流；
 * 直播间销毁时停止。
 */
public class LiveService extends Service {

    private String TAG = "LiveService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so a bindService caller gets no binder; the service is driven by start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLogUtils.i(TAG, "----直播服务---onStartCommand");
        if (intent != null && intent.getSerializableExtra(ActivityUtil.LIVE_DATA_KEY) != null) {
            // Whoever starts the service must put a LiveScreenDto under LIVE_DATA_KEY. Any other
            // Serializable there fails this cast.
            LiveScreenDto dto = (LiveScreenDto) intent.getSerializableExtra(ActivityUtil.LIVE_DATA_KEY);
            // 打开直播间，直播间用这份数据推流
            ActivityUtil.startMainMessageActivity(this, dto);
        }
        // Not restarted after being killed: a restart of the live room goes through ReStartService.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushLogUtils.i(TAG, "----直播服务---onDestroy");
    }
}
