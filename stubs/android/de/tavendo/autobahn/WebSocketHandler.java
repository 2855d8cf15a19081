// Stand-in for Autobahn|Android's WebSocketHandler: the callbacks of a WebSocketConnection, all
// called on the main thread. Override the ones you need.
package de.tavendo.autobahn;

/**
 * Unlike Autobahn's WebSocketHandler, this stub has no onRawTextMessage or onBinaryMessage
 * callbacks.
 */
public class WebSocketHandler {

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    /** code is the WebSocket close code (1000 normal; -1 when it never connected). */
    public void onClose(int code, String reason) {
    }
}
