// Stand-in for the mediamaster streaming SDK: the listener Pusher reports its events to
// (1 connected, 3 reconnected, 4 closed, 5 reconnect failed, 19901 connect failed, 19903 send failed).
package com.mediamaster.pushflip;

public class PusherEventListener {

    public void OnNofityEvent(int event) {
    }
}
