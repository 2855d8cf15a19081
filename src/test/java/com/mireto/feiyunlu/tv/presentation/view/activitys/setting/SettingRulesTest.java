/*
 * Covers the branches the settings screens rely on: refused and unreadable push status, no
 * signed-in user, reopening with stored switches, an up-to-date build, the About icon tap counter,
 * an unreachable service list and a failed speed test. The shared server, user and helpers come
 * from SettingJobsTest and TestBackend.SharedServer. Failures are produced from outside: stale
 * stores a token the server refuses, and closedPort gives a port nothing listens on, used as base
 * path or proxy. Any test that changes a global, the base path or the proxy properties, restores
 * it in finally.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.setting;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.setting.SettingJobsTest.next;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.setting.SettingJobsTest.openSettings;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.setting.SettingJobsTest.runUntil;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.setting.SettingJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.setting.PushLogPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The checks and branches that the settings screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest extends TestBackend.SharedServer {

    /**
     * The Robolectric application, used where no screen exists yet.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void stale(User user) {
        // Same user id but a different user_verify value; after updateUser every request carries
        // it, and the server refuses them.
        User stale = new User();
        stale.setUser_id(user.getUser_id());
        stale.setUser_verify("stale");
        AccountManager.getInstance(app()).updateUser(stale);
    }

    static int closedPort() throws Exception {
        // Port 0 makes the system choose a free port; the socket closes on return, so connections
        // to that port are refused as long as nothing else takes it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void pushSwitchFlipsOnTheServerAndFailuresLeaveIt() {
        SystemSettingActivity settings = openSettings();
        ImageView push = (ImageView) settings.findViewById(R.id.system_setting_receive_msg_switch);
        View row = settings.findViewById(R.id.system_setting_receive_msg);
        // First tap turns push off on the server, the second turns it back on.
        row.performClick();
        TestBackend.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both taps toast the same text, so the toast is cleared to make the second wait see a new
        // one.
        ShadowToast.reset();
        row.performClick();
        TestBackend.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.userById(user.getUser_id()).closepush);
        assertTrue(shows(push, R.mipmap.tele_switch_on));

        // a refused change: the switch and the server stay as they were
        stale(user);
        row.performClick();
        TestBackend.await(() -> "设置失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.userById(user.getUser_id()).closepush);
        assertTrue(shows(push, R.mipmap.tele_switch_on));
    }

    @Test
    public void pushStatusThatCannotBeReadShowsOff() {
        // The server says push is on, so the switch showing off proves the failure branch chose
        // it.
        server.userById(user.getUser_id()).closepush = 0;
        stale(user);
        SystemSettingActivity settings = openSettings();
        assertEquals("消息通知状态获取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(shows((ImageView) settings.findViewById(R.id.system_setting_receive_msg_switch), R.mipmap.tele_switch_on));
    }

    @Test
    public void withoutUserNothingIsAskedAndTheSwitchesUseTheBareKey() {
        // Logged out before opening, so the screen must not query the server or show a dialog.
        AccountManager.getInstance(app()).logout();
        SystemSettingActivity settings = openSettings();
        assertNull(ShadowDialog.getLatestDialog());
        settings.findViewById(R.id.system_setting_receive_msg).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        settings.findViewById(R.id.system_setting_only_wlan).performClick();
        // Without a user id the bare key is written.
        assertTrue(PreferencesUtils.loadPrefBoolean(settings, "key_can_open_without_wifi", false));
    }

    @Test
    public void switchesAreShownAsStoredWhenReopened() {
        SystemSettingActivity first = openSettings();
        first.findViewById(R.id.system_setting_only_wlan).performClick();
        first.findViewById(R.id.system_setting_compatible).performClick();
        // Whatever the first screen shows after its tap is what the reopened screen must show from
        // storage.
        boolean compatibleOn = shows((ImageView) first.findViewById(R.id.system_setting_compatible_switch), R.mipmap.tele_switch_on);

        SystemSettingActivity again = openSettings();
        assertTrue(shows((ImageView) again.findViewById(R.id.system_setting_wlan_switch), R.mipmap.tele_switch_on));
        assertEquals(compatibleOn, shows((ImageView) again.findViewById(R.id.system_setting_compatible_switch), R.mipmap.tele_switch_on));
    }

    @Test
    public void currentVersionSaysSo() {
        // the installed build is the one the server offers
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Raises the installed version code to the one the server offers, so the update check
        // reports up to date and shows no dialog.
        installed.versionCode = 2;
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.system_setting_update).performClick();
        TestBackend.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fiveQuickTapsOnTheAboutIconStartThePushLog() throws Exception {
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.system_setting_about_us).performClick();
        AboutUsActivity about = next(settings);
        View icon = about.findViewById(R.id.id_about_us_icon);
        icon.performClick();
        icon.performClick();
        // a pause of two seconds (the screen reads the wall clock) starts the count again
        Thread.sleep(2000);
        for (int tap = 1; tap <= 4; tap++) {
            icon.performClick();
        }
        assertEquals("只需1步操作即可开始统计日志", ShadowToast.getTextOfLatestToast());
        assertFalse(PushLogPresenter.getInstance().checkStatus(about));
        icon.performClick();
        assertTrue(PushLogPresenter.getInstance().checkStatus(about));
        assertEquals("已开启记录日志", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineServiceThatCannotBeReachedShowsTheEmptyView() throws Exception {
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.system_setting_contact_us).performClick();
        // Set after the click but before next builds the screen, so the list request goes to a
        // closed port; finally restores the server URL for later tests.
        Paths.NEWBASEPATH = "http://127.0.0.1:" + closedPort() + "/";
        try {
            OnliveServiceActivity service = next(settings);
            TestBackend.await(() -> service.findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE);
            assertEquals(0, ((ListView) service.findViewById(R.id.id_online_service_list)).getAdapter().getCount());
        } finally {
            Paths.NEWBASEPATH = server.baseUrl();
        }
    }

    @Test
    public void failedSpeedTestShowsTheErrorAndCanRunAgain() throws Exception {
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.system_setting_test_speed).performClick();
        SpeedTestActivity speed = next(settings);
        TextView button = (TextView) speed.findViewById(R.id.test_speed_btn);
        // The proxy points at a closed port, so the upload fails: the button shows the error text
        // and the request-error toast appears.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + closedPort());
        try {
            button.performClick();
            runUntil(() -> button.getText().toString(), speed.getString(R.string.test_speed_error));
            assertEquals(speed.getString(R.string.string_error_request), ShadowToast.getTextOfLatestToast());

            // After the failure, a second run through the real server completes, so the button
            // stays usable.
            server.useAsHttpProxy();
            button.performClick();
            runUntil(() -> button.getText().toString(), speed.getString(R.string.test_speed_complete));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
