// Stand-in for Autobahn|Android's WebSocketConnection: a working WebSocket client that hands on
// to Java-WebSocket (org.java_websocket.client.WebSocketClient) and posts every callback to the
// main looper. The same connection object can connect again; a new connect drops the callbacks of
// the previous one.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {

    private static final String TAG = "WebSocketConnection";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile WebSocketClient mClient;

    public void connect(String wsUri, final WebSocketHandler handler) throws URISyntaxException {
        URI uri = new URI(wsUri);
        WebSocketClient old = mClient;
        mClient = null;
        if (old != null) {
            old.close();
        }
        WebSocketClient client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                post(this, new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                post(this, new Runnable() {
                    @Override
                    public void run() {
                        handler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                post(this, new Runnable() {
                    @Override
                    public void run() {
                        handler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // A failed connect is followed by onClose, which tells the handler.
                Log.w(TAG, "websocket error: " + ex);
            }
        };
        mClient = client;
        client.connect();
    }

    public boolean isConnected() {
        WebSocketClient client = mClient;
        return client != null && client.isOpen();
    }

    public void sendTextMessage(String payload) {
        WebSocketClient client = mClient;
        if (client != null) {
            client.send(payload);
        }
    }

    public void disconnect() {
        WebSocketClient client = mClient;
        if (client != null) {
            client.close();
        }
    }

    /** Runs the callback on the main thread, unless a newer connect has replaced this client. */
    private void post(final WebSocketClient from, final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClient == from) {
                    callback.run();
                }
            }
        });
    }
}
