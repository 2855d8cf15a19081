package com.mireto.feiyunlu.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mireto.feiyunlu.tv.module.network.Paths;

import backend.Backend;

/**
 * Starts the replacement backend for a test class, points the app's addresses at it, and runs the
 * main looper while the app's requests are under way.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static Backend start() {
        Backend server = new Backend();
        try {
            server.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Paths.DYANMIC_URL = server.hostConfigUrl();
        Paths.BASEPATH = server.baseUrl();
        Paths.NEWBASEPATH = server.baseUrl();
        Paths.SOCKET_URL = "http://127.0.0.1:" + server.getChatPort();
        return server;
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
