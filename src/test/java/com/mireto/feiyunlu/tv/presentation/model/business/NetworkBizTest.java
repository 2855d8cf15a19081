/*
 * Tests the error codes HostBiz hands its callback. The test points the static Paths.DYANMIC_URL
 * at failing endpoints and records what arrives. loadHost runs one load and waits until either
 * callback has set done.
 */
package com.mireto.feiyunlu.tv.presentation.model.business;

import static org.junit.Assert.assertEquals;

import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.flash.HostBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import backend.Backend;

/** The network layer's error paths, through the host config's Biz as the splash calls it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBizTest {

    /** Records what the Biz hands its presenter-side callback. */
    static class Recorder implements BaseCallbackPresenter {
        Integer error;
        boolean done;

        public boolean callbackResult(Object obj) {
            done = true;
            return false;
        }

        /**
         * Keeps the last code; done stops the wait in loadHost.
         */
        public void onErrer(int errCode, String failDesc) {
            error = errCode;
            done = true;
        }
    }

    private Recorder loadHost() {
        final Recorder recorder = new Recorder();
        HostBiz biz = new HostBiz(RuntimeEnvironment.getApplication());
        biz.setOnBizCalLBack(recorder);
        biz.startLoadUrl();
        TestBackend.await(() -> recorder.done);
        return recorder;
    }

    @Test
    public void hostConfigErrors() throws Exception {
        Backend refusing = new Backend();
        refusing.start(0);
        try {
            // An HTTP 500 from the host config reaches the callback as the code 500.
            refusing.setHostConfigCode(500);
            Paths.DYANMIC_URL = refusing.hostConfigUrl();
            assertEquals(Integer.valueOf(500), loadHost().error);
        } finally {
            refusing.stop();
        }
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a free port that nothing listens
        // on, so the load is refused. That refusal is expected to reach the callback as -900008.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Paths.DYANMIC_URL = "http://127.0.0.1:" + closedPort + "/api/host/config";
        assertEquals(Integer.valueOf(-900008), loadHost().error);
    }
}
