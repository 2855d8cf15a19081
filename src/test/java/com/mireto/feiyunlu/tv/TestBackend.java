/*
 * Shared test plumbing. start() brings up a Backend and points the static addresses in Paths at
 * it, so the app's requests in this run go to the local server. await() pumps the main looper, so
 * responses delivered there are handled while a test waits. SharedServer gives a test class one
 * server for all its tests and a freshly stored user before each test. start() keeps retrying for
 * up to ten seconds while the ports are still held.
 */
package com.mireto.feiyunlu.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import backend.Backend;

/**
 * Starts the replacement backend for a test class, points the app's addresses at it, and runs the
 * main looper while the app's requests are under way.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /** The set-up of a test class that shares one server: a user of it is stored before each test. */
    public abstract static class SharedServer {
        /**
         * This is static because JUnit's class-level hooks are static, and every test of the
         * subclass shares it.
         */
        protected static Backend server;
        protected User user;

        @BeforeClass
        public static void startServer() {
            server = start();
        }

        @AfterClass
        public static void stopServer() {
            server.stop();
        }

        @Before
        public void storeUser() {
            user = StartApp.storeUser(server);
        }
    }

    /**
     * The HTTP port of every server of this run (chat, RTMP and proxy on the next three): the app's
     * singletons keep the addresses they were built with, so each test's server takes the same ones.
     */
    private static int port;

    public static Backend start() {
        Backend server = new Backend();
        // The ten-second deadline is checked only after a failed start.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                // The port is picked once per run. Later starts wait for the same ports to come
                // free instead of picking new ones.
                if (port == 0) {
                    port = freeBasePort();
                }
                server.start(port);
                break;
            } catch (Exception e) {
                // the previous test's server may still be letting its ports go
                server.stop();
                // A fresh Backend is used for each try, because the failed one has been stopped.
                server = new Backend();
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException(e);
                }
                sleep(200);
            }
        }
        // These are set only after the server is up, because its addresses are known only then.
        Paths.DYANMIC_URL = server.hostConfigUrl();
        Paths.BASEPATH = server.baseUrl();
        Paths.NEWBASEPATH = server.baseUrl();
        // The chat server listens on its own port, one of the three after the HTTP port.
        Paths.SOCKET_URL = "http://127.0.0.1:" + server.getChatPort();
        // Both streaming hosts point at the loopback address.
        Paths.QINIU_LINE_HOST = "127.0.0.1";
        Paths.KSYUN_LINE_HOST = "127.0.0.1";
        return server;
    }

    /** A port with the three after it free too. */
    private static int freeBasePort() throws java.io.IOException {
        while (true) {
            int base;
            // Port 0 lets the system choose a free port. The socket closes at once, so only the
            // number is kept.
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
                base = s.getLocalPort();
            }
            // Bases above 65000 are skipped, so base plus three stays under the top port 65535.
            if (base > 65000) {
                continue;
            }
            boolean free = true;
            // Tries to bind each port from base to base plus three. One that cannot be bound makes
            // the outer loop draw a new base.
            for (int p = base; p < base + 4 && free; p++) {
                try (java.net.ServerSocket s = new java.net.ServerSocket(p)) {
                    free = true;
                } catch (java.io.IOException e) {
                    free = false;
                }
            }
            if (free) {
                return base;
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(Condition condition) {
        // The condition is checked before the first idle, so a condition that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the wait.
                fail("condition not met in time");
            }
            // Runs the messages queued on the main looper, then sleeps 10 ms so background threads
            // can post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
