/*
 * Measures two server lines by running the system ping command against each host on a background
 * thread, reads packet loss and average round-trip time from its output, and reports the better
 * line's name to a single listener. One shared instance holds the two SLineBean results and a
 * volatile flag that marks a test in progress. startCheckServerLine builds fresh beans, startTest
 * pings them one after the other, clears the flag and then posts notifyListener to the Handler's
 * thread. Setting a listener also delivers the last result at once, but only when both lines are
 * present and marked pinged.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.nettest;

import android.os.Handler;

import com.mireto.feiyunlu.tv.library.utils.CommenUtils;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NetTestManager {
    private static final String TAG = "NetTestManager";
    private static final int PING_COUNT = 4;
    /**
     * Volatile plus the double check under the class lock in getInstance means concurrent first
     * callers share one instance.
     */
    private static volatile NetTestManager Instance;
    private OnNetTestListener mNetListener;
    private volatile boolean isStartPing = false;

    SLineBean qiniuLine;
    SLineBean ksyunLine;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, which is
     * the first getInstance caller. That thread must have a Looper or construction throws, and
     * results posted from the ping thread run there.
     */
    Handler mHander = new Handler();

    private NetTestManager() {

    }

    public static NetTestManager getInstance() {
        if (Instance == null) {
            synchronized (NetTestManager.class) {
                if (Instance == null) {
                    Instance = new NetTestManager();
                }
            }
        }
        return Instance;
    }

    /**
     * Both lines start at 100% loss, 0 ms delay and not yet pinged, so a line that fails or never
     * parses keeps the worst loss value. While a test runs, a new one is not started and the lines
     * under test stay.
     */
    public void startCheckServerLine() {
        if (isStartPing) {
            return;
        }
        qiniuLine = new SLineBean("qiniu", Paths.QINIU_LINE_HOST, 100, 0, false);
        ksyunLine = new SLineBean("ksyun", Paths.KSYUN_LINE_HOST, 100, 0, false);
        startTest(qiniuLine, ksyunLine);
    }

    private void startTest(final SLineBean bean1, final SLineBean bean2) {
        if (!isStartPing) {
            isStartPing = true;
            new Thread() {
                @Override
                public void run() {
                    // The two pings run one after the other, qiniu first, so a full test can take
                    // up to two ping runs.
                    super.run();
                    realPing(bean1);
                    realPing(bean2);
                    // The flag is cleared before the result is posted, so a new test may already
                    // start before the listener hears this one.
                    isStartPing = false;
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListener();
                        }
                    });
                }
            }.start();
        }
    }

    private void realPing(SLineBean bean) {
        Process ping = null;
        try {
            // The line is marked pinged before the command runs, so a line whose command fails
            // still counts as measured and keeps loss 100 from the catch block.
            bean.setHasPing(true);
            StringBuffer sb = new StringBuffer();
            // -c 4 sends four echo requests and -w 100 sets an overall deadline for the run.
            ping = Runtime.getRuntime().exec("ping -c " + PING_COUNT + " -w 100 " + bean.getServerIp());
            BufferedReader br = new BufferedReader(new InputStreamReader(ping.getInputStream()));
            String line = null;
            while ((line = br.readLine()) != null) {
                // For "4 packets transmitted, 4 received, 0% packet loss", the text starts 10
                // characters after the index of "received", which skips the word and ", ", and
                // ends at "%". That yields "0". Only a value that isNumeric accepts is stored.
                if (line.contains("packet loss")) {
                    int i = line.indexOf("received");
                    int j = line.indexOf("%");
                    String lost = line.substring(i + 10, j);
                    PushLogUtils.i(TAG, "丢包率=" + lost);
                    if (CommenUtils.isNumeric(lost)) {
                        bean.setLostPercent(Integer.valueOf(lost));
                    }
                }
                // rtt min/avg/max/mdev = 6.573/6.664/6.775/0.093 ms
                if (line.contains("avg")) {
                    // For "rtt min/avg/max/mdev = 6.573/6.664/6.775/0.093 ms", the first "/" at or
                    // after index 20 is the one after 6.573. Reading up to the next "." gives "6",
                    // so delay is the whole-millisecond part of the average.
                    int i = line.indexOf("/", 20);
                    int j = line.indexOf(".", i);
                    String delay = line.substring(i + 1, j);
                    PushLogUtils.i(TAG, "delay" + delay);
                    if (CommenUtils.isNumeric(delay)) {
                        bean.setDeleayTime(Integer.valueOf(delay));
                    }
                }
                // The collected output is used only in the log line after the process ends.
                sb.append(line + "\n");
                PushLogUtils.i(TAG, "line=" + line);
            }
            String result = sb.toString();
            // waitFor blocks this thread until ping exits; the exit status is only logged.
            int status = ping.waitFor();
            PushLogUtils.i(TAG, "stop ping status:" + status + "  result:" + result);
        } catch (Exception e) {
            // Any exception from launching, reading or substring parsing forces loss to 100,
            // overwriting a parsed value, while the delay keeps whatever was already stored.
            bean.setLostPercent(100);
            e.printStackTrace();
            PushLogUtils.i(TAG, "stop ping error");
        } finally {
            // Destroying the process closes its streams too.
            if (ping != null) {
                ping.destroy();
            }
        }
    }

    /**
     * Only one listener is held; a new one replaces the old, and null stops delivery. The
     * immediate notify runs on the caller's thread.
     */
    public void setOnNetTestListener(OnNetTestListener listener) {
        this.mNetListener = listener;
        notifyListener();
    }

    /**
     * Lower packet loss wins; on equal loss, the lower whole-millisecond delay wins. Two lines that
     * measure the same choose none: the listener hears null.
     */
    private void notifyListener() {
        if (mNetListener != null) {
            // With either line missing or not yet marked pinged, the listener hears nothing.
            if (qiniuLine != null && qiniuLine.isHasPing()
                    && ksyunLine != null && ksyunLine.isHasPing()) {
                // Example: qiniu 25% loss and ksyun 0% gives "ksyun". With both at 0% and delays
                // of 12 ms and 6 ms, the second branch also gives "ksyun".
                if (qiniuLine.getLostPercent() > ksyunLine
                        .getLostPercent()) {
                    mNetListener.onCheckFinish(ksyunLine.getServerName());
                } else if (qiniuLine.getLostPercent() == ksyunLine.getLostPercent()) {
                    if (qiniuLine.getDeleayTime() > ksyunLine
                            .getDeleayTime()) {
                        mNetListener.onCheckFinish(ksyunLine.getServerName());
                    } else if (qiniuLine.getDeleayTime() < ksyunLine
                            .getDeleayTime()) {
                        mNetListener.onCheckFinish(qiniuLine.getServerName());
                    } else {
                        mNetListener.onCheckFinish(null);
                    }

                } else {
                    mNetListener.onCheckFinish(qiniuLine.getServerName());
                }

            }
        }

    }


    /**
     * serverName is "qiniu", "ksyun" or null for a tie, as set in startCheckServerLine.
     */
    public interface OnNetTestListener {
        public void onCheckFinish(String serverName);
    }
}
