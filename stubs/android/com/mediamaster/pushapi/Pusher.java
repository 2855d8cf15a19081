// Stand-in for the mediamaster streaming SDK's pusher (screen capture, encoder and RTMP push).
// Those need a device and a renderer, so this one only lets the app run: it keeps its settings,
// and start()/reconnect() check that the rtmp URL's host and port accept a TCP connection (on a
// background thread, short timeout), then report on the main thread what PushPresenter handles:
// start 1 (connected) or 19901 (connect failed), reconnect 3 (reconnected) or 5 (reconnect
// failed), stop 4 (connection closed). No picture is captured or sent.
package com.mediamaster.pushapi;

import android.app.Activity;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mediamaster.pushflip.Log;
import com.mediamaster.pushflip.PusherEventListener;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class Pusher {

    private static final String TAG = "Pusher";
    private static final int DEFAULT_RTMP_PORT = 1935;
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private PusherEventListener mListener;
    private boolean mControlFrameRate;
    private boolean mPrivateMode;

    private Activity mActivity;
    private String mRtmpUrl;
    private String mRoomId;
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private MediaProjection mProjection;

    /** Set by start(), cleared by stop(): events of a stopped pusher are dropped. */
    private volatile boolean mRunning;

    public static String getVersion() {
        return "stand-in 1.0";
    }

    public static String getNativeVersion() {
        return "none";
    }

    public void regListener(PusherEventListener listener) {
        mListener = listener;
    }

    public void setControlFrameRate(boolean control) {
        mControlFrameRate = control;
    }

    /** Private mode hides the picture from viewers; kept as a setting. */
    public void setPrivateMode(boolean isPrivate) {
        mPrivateMode = isPrivate;
    }

    /** Keeps the settings; false when there is no URL to push to. The caller passes null as extra. */
    public boolean prepare(Activity activity, String rtmpUrl, String roomId, Object extra,
                           int width, int height, int bitrate, MediaProjection projection) {
        mActivity = activity;
        mRtmpUrl = rtmpUrl;
        mRoomId = roomId;
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate;
        mProjection = projection;
        Log.i(TAG, "prepare " + width + "x" + height + " " + bitrate + " room " + roomId);
        return !TextUtils.isEmpty(rtmpUrl);
    }

    public void start() {
        mRunning = true;
        connect(mRtmpUrl, 1, 19901);
    }

    public void reconnect(String url) {
        mRtmpUrl = url;
        connect(url, 3, 5);
    }

    public void stop() {
        if (mRunning) {
            mRunning = false;
            postEvent(4);
        }
    }

    private void connect(final String url, final int okEvent, final int failEvent) {
        new Thread() {
            @Override
            public void run() {
                boolean ok = canConnect(url);
                Log.i(TAG, ok ? "connected" : "connect failed");
                if (mRunning) {
                    postEvent(ok ? okEvent : failEvent);
                }
            }
        }.start();
    }

    private static boolean canConnect(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                return false;
            }
            int port = uri.getPort() != -1 ? uri.getPort() : DEFAULT_RTMP_PORT;
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
                return true;
            } finally {
                socket.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void postEvent(final int event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ((mRunning || event == 4) && mListener != null) {
                    mListener.OnNofityEvent(event);
                }
            }
        });
    }

}
