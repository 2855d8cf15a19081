package com.mireto.feiyunlu.tv.presentation.presenter.notifycenter;

import android.text.TextUtils;

import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.presentation.presenter.restart.RestartManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps flow-window listeners by string key and broadcasts two events to them: exit, with or
 * without restart, and continue-looping. On a restart exit it first shows the restart window and
 * may start a restart, then tells the listeners. Listeners live in a ConcurrentHashMap, so
 * registering or removing during a broadcast does not throw ConcurrentModificationException.
 */
public class DiloagFlowNotifyManager {

    private Map<String, OnFlowNotify> mNotifys = new ConcurrentHashMap<String, DiloagFlowNotifyManager.OnFlowNotify>();
    private static DiloagFlowNotifyManager mInstance;

    private DiloagFlowNotifyManager() {

    }

    public static synchronized DiloagFlowNotifyManager getInstance() {
        if (mInstance == null) {
            mInstance = new DiloagFlowNotifyManager();
        }
        return mInstance;
    }

    /**
     * An empty or null key or a null listener is ignored; an existing key is replaced.
     */
    public void registFlowNotifyListener(String key, OnFlowNotify notify) {
        if (!TextUtils.isEmpty(key) && notify != null) {
            mNotifys.put(key, notify);
        }
    }

    /**
     * Removing an unknown key is a no-op either way.
     */
    public void unRegistNotifyListener(String key) {
        if (!TextUtils.isEmpty(key) && mNotifys.containsKey(key)) {
            mNotifys.remove(key);
        }
    }

    /**
     * Order matters: the restart window is shown first. A restart is started only when isRestart
     * is true and the service state is RESTARTERROR, and listeners hear the event last.
     */
    public void notifyExit(boolean isRestart) {
        if (isRestart) {
            FlowManager.getInstance().showRestartWindow();
        }
        if (isRestart && ReStartService.RETATESTATE == ReStartService.RestateState.RESTARTERROR) {
            RestartManager.getInstance().startRestart(null);
        }
        Set<Map.Entry<String, OnFlowNotify>> entries = mNotifys.entrySet();
        // Iteration follows the map's internal order, not registration order.
        for (Map.Entry<String, OnFlowNotify> entry : entries) {
            OnFlowNotify value = entry.getValue();
            if (value != null) {
                value.onExit(isRestart);
            }
        }
    }

    public void notifyGoonLooper() {
        Set<Map.Entry<String, OnFlowNotify>> entries = mNotifys.entrySet();
        for (Map.Entry<String, OnFlowNotify> entry : entries) {
            OnFlowNotify value = entry.getValue();
            if (value != null) {
                value.onGogoLooper();
            }
        }
    }

    public interface OnFlowNotify {
        public void onExit(boolean isGoHomPage);

        public void onGogoLooper();
    }
}
