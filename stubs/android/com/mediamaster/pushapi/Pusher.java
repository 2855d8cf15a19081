// Stand-in for the mediamaster streaming SDK's pusher (screen capture, encoder and RTMP push).
// Capture and encoding need a device and a renderer, so this one keeps its settings and pushes
// filler instead of video: start()/reconnect() connect to the rtmp URL's host and port (on a
// background thread, short timeout) and announce the stream with one line
// "PUBLISH <path> width=.. height=.. bitrate=.. controlFrameRate=..", which the ingest answers with
// "OK" or by closing. Once accepted it sends bitrate's worth of bytes every 100 ms until stopped or
// the connection breaks. It reports on the main thread what PushPresenter handles: start 1
// (connected) or 19901 (connect failed), reconnect 3 (reconnected) or 5 (reconnect failed), a
// broken connection 19903 (send failed), stop 4 (connection closed). No picture is captured.
package com.mediamaster.pushapi;

import android.app.Activity;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mediamaster.pushflip.Log;
import com.mediamaster.pushflip.PusherEventListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class Pusher {

    private static final String TAG = "Pusher";
    private static final int DEFAULT_RTMP_PORT = 1935;
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private PusherEventListener mListener;
    private boolean mControlFrameRate;

    private String mRtmpUrl;
    private int mWidth;
    private int mHeight;
    private int mBitrate;

    /** Set by start(), cleared by stop(): events of a stopped pusher are dropped. */
    private volatile boolean mRunning;
    /** The accepted push connection, null while there is none. */
    private Socket mSocket;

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

    /** Private mode hides the picture from viewers; no picture is pushed here, so there is none to hide. */
    public void setPrivateMode(boolean isPrivate) {
    }

    /** Keeps the settings; false when there is no URL to push to. The caller passes null as extra. */
    public boolean prepare(Activity activity, String rtmpUrl, String roomId, Object extra,
                           int width, int height, int bitrate, MediaProjection projection) {
        mRtmpUrl = rtmpUrl;
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate;
        Log.i(TAG, "prepare " + width + "x" + height + " " + bitrate + " room " + roomId);
        return !TextUtils.isEmpty(rtmpUrl);
    }

    public void start() {
        mRunning = true;
        connect(mRtmpUrl, 1, 19901);
    }

    public void reconnect(String url) {
        mRtmpUrl = url;
        closeConnection();
        connect(url, 3, 5);
    }

    public void stop() {
        synchronized (this) {
            if (!mRunning) {
                return;
            }
            mRunning = false;
        }
        closeConnection();
        postEvent(4);
    }

    private void connect(final String url, final int okEvent, final int failEvent) {
        Thread connect = new Thread() {
            @Override
            public void run() {
                Socket socket = publish(url);
                Log.i(TAG, socket != null ? "connected" : "connect failed");
                synchronized (Pusher.this) {
                    if (!mRunning) {
                        close(socket);
                        return;
                    }
                    if (socket != null) {
                        mSocket = socket;
                        stream(socket);
                    }
                }
                postEvent(socket != null ? okEvent : failEvent);
            }
        };
        connect.setDaemon(true);
        connect.start();
    }

    /** The connection once the ingest accepted the stream, else null. */
    private Socket publish(String url) {
        Socket socket = new Socket();
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                return null;
            }
            int port = uri.getPort() != -1 ? uri.getPort() : DEFAULT_RTMP_PORT;
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(CONNECT_TIMEOUT_MS);
            String line = "PUBLISH " + uri.getPath() + " width=" + mWidth + " height=" + mHeight
                    + " bitrate=" + mBitrate + " controlFrameRate=" + mControlFrameRate + "\n";
            socket.getOutputStream().write(line.getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            if ("OK".equals(readLine(socket.getInputStream()))) {
                return socket;
            }
        } catch (Exception e) {
            // refused, unreachable or no answer
        }
        close(socket);
        return null;
    }

    /** Sends 100 ms of the bitrate every 100 ms; a broken connection is reported as 19903. */
    private void stream(final Socket socket) {
        Thread stream = new Thread() {
            @Override
            public void run() {
                byte[] frame = new byte[Math.max(mBitrate / 80, 1)];
                try {
                    socket.setSoTimeout(100);
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    while (true) {
                        out.write(frame);
                        out.flush();
                        try {
                            if (in.read() == -1) {
                                break;
                            }
                        } catch (SocketTimeoutException e) {
                            // still open
                        }
                    }
                } catch (IOException e) {
                    // broken
                }
                synchronized (Pusher.this) {
                    if (socket != mSocket) {
                        return; // closed by stop() or reconnect()
                    }
                    mSocket = null;
                }
                close(socket);
                Log.i(TAG, "send failed");
                postEvent(19903);
            }
        };
        stream.setDaemon(true);
        stream.start();
    }

    private void closeConnection() {
        Socket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
        }
        close(socket);
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        return c == -1 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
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
