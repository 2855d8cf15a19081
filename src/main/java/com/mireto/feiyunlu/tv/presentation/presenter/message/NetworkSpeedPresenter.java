/*
 * Measures device-wide network throughput by sampling the TrafficStats receive and send byte
 * totals every TIME_DELAY_MS. start records the baseline counters and posts the first run. Each
 * run turns the difference since the last sample into bytes per second, formats both rates and
 * gives them to the listener, receive first, and then makes the current totals the new baseline.
 * stop prevents further rescheduling.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import android.net.TrafficStats;
import android.os.Handler;

import java.text.DecimalFormat;

public class NetworkSpeedPresenter {
    /**
     * 回调监听
     */
    public interface OnUpdateNetWorkSpeedListener {
        public void onUpdateNetWorkSpeed(String recvSpeed, String sendSpeed);
    }

    /**
     * 回调监听
     */
    public void setOnUpdateNetWorkSpeedListener(OnUpdateNetWorkSpeedListener onUpdateNetWorkSpeedListener) {
        this.onUpdateNetWorkSpeedListener = onUpdateNetWorkSpeedListener;
    }

    private OnUpdateNetWorkSpeedListener onUpdateNetWorkSpeedListener;

    public static final long TIME_DELAY_MS = 2000;

    private long startRecvSum;
    private long startSendSum;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long tempRecv = TrafficStats.getTotalRxBytes();
            long tempSend = TrafficStats.getTotalTxBytes();
            long recv = tempRecv - startRecvSum;
            long send = tempSend - startSendSum;
            if (onUpdateNetWorkSpeedListener != null) {
                // The rate assumes each interval lasted exactly TIME_DELAY_MS. For example, 409600
                // bytes over 2000 ms is 409600 * 1000 / 2000 = 204800 B/s, which the long overload
                // shows as "200KB/s".
                onUpdateNetWorkSpeedListener.onUpdateNetWorkSpeed(switchSpeed(recv * 1000 / TIME_DELAY_MS), switchSpeed(send * 1000 / TIME_DELAY_MS));
            }
            startRecvSum = tempRecv;
            startSendSum = tempSend;
            // stop only blocks the next reschedule; a run already queued still fires once. start
            // drops a queued run, so one chain posts.
            if (!isStop) {
                myHandler.postDelayed(runnable, TIME_DELAY_MS);
            }
        }
    };

    /**
     * A Handler built with no arguments uses the looper of the thread that creates this presenter,
     * so runs and listener calls happen on that thread.
     */
    private Handler myHandler = new Handler();
    private boolean isStop = false;

    public void start() {
        isStop = false;
        // The baseline is reset on every start, so the first report covers only the bytes since
        // this call.
        startRecvSum = TrafficStats.getTotalRxBytes();
        startSendSum = TrafficStats.getTotalTxBytes();
        myHandler.removeCallbacks(runnable);
        myHandler.postDelayed(runnable, TIME_DELAY_MS);
    }

    public void stop() {
        isStop = true;
    }

    /**
     * 浮点数显示格式
     */
    DecimalFormat showFloatFormat = new DecimalFormat("0.00");

    /**
     * 类型转换---浮点数
     *
     * @param speed
     * @return
     */
    private String switchSpeed(double speed) {
        String speedString;
        if (speed >= (1024 * 1024)) {
            speedString = showFloatFormat.format(speed / (1024 * 1024)) + "MB/s";
        } else {
            speedString = showFloatFormat.format(speed / 1024) + "KB/s";
        }
        return speedString;
    }

    /**
     * 类型转换
     *
     * @param speed
     * @return
     */
    private String switchSpeed(long speed) {
        String speedString;
        // 1048576 B/s is the switch point. 3500000 B/s divides to 3 and shows as "3MB/s"; anything
        // lower is shown in whole KB/s.
        if (speed >= (1024 * 1024)) {
            // The integer division truncates, so 1023 B/s shows as "0KB/s".
            speedString = speed / (1024 * 1024) + "MB/s";
        } else {
            speedString = speed / 1024 + "KB/s";
        }
        return speedString;
    }
}
