/*
 * Tests the push-log mode switched on from the About screen. setUp resets the singletons through
 * LiveRoom, starts the test Backend and stores a user. The ftppush.dir system property names the
 * folder the upload is written to, and tearDown clears it. The test taps the log button into view,
 * goes live so the live service writes to the log, triggers the upload, and unzips the result to
 * check its content.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom;
import com.mireto.feiyunlu.tv.presentation.presenter.room.LiveUtils;
import com.mireto.feiyunlu.tv.presentation.view.activitys.setting.AboutUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import backend.Backend;

/** Push-log mode: five taps on About's icon show the log button; a tap on it zips and uploads the log. */
@RunWith(RobolectricTestRunner.class)
public class PushLogJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Backend server;

    @Before
    public void setUp() {
        // Resetting both before and after keeps PushLogPresenter's status and the stored account
        // from leaking between tests.
        LiveRoom.resetSingletons();
        server = TestBackend.start();
        StartApp.storeUser(server);
    }

    @After
    public void tearDown() {
        System.clearProperty("ftppush.dir");
        server.stop();
        LiveRoom.resetSingletons();
    }

    @Test
    public void fiveTapsShowTheLogButtonWhichUploadsTheZippedLog() throws IOException {
        File uploads = folder.newFolder();
        // Set before any upload starts; the folder comes from TemporaryFolder, so it starts empty
        // and the count of one file below is exact.
        System.setProperty("ftppush.dir", uploads.getPath());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View icon = about.findViewById(R.id.id_about_us_icon);
        // Four taps give a toast but no log button yet; the fifth shows the floating button and
        // turns the log status on.
        for (int i = 0; i < 4; i++) {
            icon.performClick();
        }
        assertEquals("只需1步操作即可开始统计日志", ShadowToast.getTextOfLatestToast());
        assertNull(LiveRoom.window("上传日志"));
        icon.performClick();
        assertNotNull(LiveRoom.window("上传日志"));
        assertTrue(PushLogPresenter.getInstance().checkStatus(RuntimeEnvironment.getApplication()));

        // Going live makes the live service write its onStartCommand line, which the zipped log
        // must contain.
        LiveRoom.startLive(LiveUtils.HIGH_DENSITY);
        // Touching the button removes it and switches the status off before the upload finishes,
        // then exactly one zip appears in the folder.
        LiveRoom.touch(LiveRoom.window("上传日志"));
        assertNull(LiveRoom.window("上传日志"));
        assertFalse(PushLogPresenter.getInstance().checkStatus(RuntimeEnvironment.getApplication()));
        TestBackend.await(() -> uploads.listFiles().length == 1);
        File zip = uploads.listFiles()[0];
        // The zip name ends in _custom.zip, and its first entry is a .log file, read fully and
        // decoded as UTF-8.
        assertTrue(zip.getName().endsWith("_custom.zip"));
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry log = in.getNextEntry();
            assertTrue(log.getName().endsWith(".log"));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the entry, so the loop stops on any non-positive
            // count.
            while ((n = in.read(buf)) > 0) {
                text.write(buf, 0, n);
            }
            assertTrue(text.toString(StandardCharsets.UTF_8.name()).contains("----直播服务---onStartCommand"));
        }
    }
}
