/*
 * Opens Settings, About, the online service list and the speed test the way the app does, through
 * ActivityUtil from a bare host activity, and follows each started intent into a running screen
 * with next. The server and the signed-in user come from TestBackend.SharedServer. The helpers are
 * package-static, and SettingRulesTest reuses them. runUntil steps the main looper by hand so the
 * speed test's quick run of progress texts can be seen one at a time rather than only its final
 * text.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.message.FrameRatePresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

/** Settings, About, online service and speed test, each opened as the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends TestBackend.SharedServer {

    /** Starts the activity that the given one asked for, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Robolectric records started intents instead of launching them; this takes the newest
        // one, and the assertion fails when the click started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            // Resolves the screen class from the intent's component and builds it with that same
            // intent, so its extras arrive. The cast is unchecked, so a caller expecting the wrong
            // type fails at the assignment.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Settings as the home screen opens it (its title-bar icon calls ActivityUtil.startSettingActivity). */
    static SystemSettingActivity openSettings() {
        // A plain Activity is enough as host, since only the intent that startSettingActivity
        // sends matters.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startSettingActivity(home);
        SystemSettingActivity settings = next(home);
        // Waits until no dialog is showing, so tests begin after anything the screen shows on
        // opening. Without a user no dialog appears (see SettingRulesTest), and the wait passes at
        // once.
        TestBackend.await(() -> !dialogShown());
        return settings;
    }

    static boolean dialogShown() {
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    static boolean shows(ImageView view, int resId) {
        // Drawables loaded separately are separate objects, so the check compares their shared
        // constant state, which instances from one resource have in common.
        Drawable expected = view.getContext().getResources().getDrawable(resId, null);
        return view.getDrawable() != null
                && view.getDrawable().getConstantState() == expected.getConstantState();
    }

    /**
     * Runs the main looper one message at a time until the watched text reads done, and returns
     * every text it showed on the way (the progress messages arrive in a burst).
     */
    static Set<String> runUntil(java.util.function.Supplier<String> watched, String done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Set<String> seen = new LinkedHashSet<>();
        // Twenty-second deadline; the failure message lists the texts seen so far.
        long end = System.currentTimeMillis() + 20000;
        while (!done.equals(watched.get())) {
            assertTrue("not done in time: " + seen, System.currentTimeMillis() < end);
            // When idle, it sleeps 5 ms so background threads can post their results; otherwise it
            // runs exactly one task, so a run of messages is not collapsed into the last one.
            if (looper.isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                looper.runOneTask();
            }
            // Recorded after every step; the LinkedHashSet keeps first-seen order and drops
            // repeats.
            seen.add(watched.get());
        }
        return seen;
    }

    @Test
    public void settings() {
        SystemSettingActivity settings = openSettings();
        // the installed version (the manifest's versionName)
        assertFalse(((TextView) settings.findViewById(R.id.system_setting_version_code)).getText().toString().isEmpty());

        // mobile network: per user, under the key the home screen's start reads
        settings.findViewById(R.id.system_setting_only_wlan).performClick();
        assertTrue(shows((ImageView) settings.findViewById(R.id.system_setting_wlan_switch), R.mipmap.tele_switch_on));
        // The value is stored under the key with the user id appended, and the bare key stays
        // false.
        assertTrue(PreferencesUtils.loadPrefBoolean(settings, "key_can_open_without_wifi" + user.getUser_id(), false));
        assertFalse(PreferencesUtils.loadPrefBoolean(settings, "key_can_open_without_wifi", false));

        // system push: read from the server (on), then turned off there
        ImageView push = (ImageView) settings.findViewById(R.id.system_setting_receive_msg_switch);
        assertTrue(shows(push, R.mipmap.tele_switch_on));
        settings.findViewById(R.id.system_setting_receive_msg).performClick();
        TestBackend.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // On the server, closepush 1 marks push as off.
        assertEquals(1, server.userById(user.getUser_id()).closepush);
        assertTrue(shows(push, R.mipmap.tele_switch_off));

        // compatible: shown on while the frame rate is not opened, as nothing stored says; a tap opens it
        ImageView compatible = (ImageView) settings.findViewById(R.id.system_setting_compatible_switch);
        // The switch is inverted: it shows on while the frame rate is not opened, and after the
        // tap the frame rate is opened and the switch shows off.
        assertFalse(FrameRatePresenter.isOpendFramRate(settings));
        assertTrue(shows(compatible, R.mipmap.tele_switch_on));
        settings.findViewById(R.id.system_setting_compatible).performClick();
        assertTrue(FrameRatePresenter.isOpendFramRate(settings));
        assertTrue(shows(compatible, R.mipmap.tele_switch_off));

        // the server offers a newer version: the update dialog
        settings.findViewById(R.id.system_setting_update).performClick();
        // The server offers a newer build, so the update check opens a dialog with the server's
        // release notes.
        TestBackend.await(SettingJobsTest::dialogShown);
        assertTrue(StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复已知问题"));
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.system_setting_about_us).performClick();
        // getNextStartedActivity removes the intent it returns, so each of these three reads only
        // the one its own click started.
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.system_setting_contact_us).performClick();
        assertEquals(OnliveServiceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.system_setting_test_speed).performClick();
        assertEquals(SpeedTestActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOpensTheOfficialSite() {
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.system_setting_about_us).performClick();
        AboutUsActivity about = next(settings);
        // The version text is taken from Settings, and About must show the current_version string
        // formatted with it.
        String version = ((TextView) settings.findViewById(R.id.system_setting_version_code)).getText().toString();
        assertEquals(about.getString(R.string.current_version, version),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        about.findViewById(R.id.official_web).performClick();
        WebActivity web = next(about);
        // The web screen loads the official_web_com string and shows the feiyun_live title.
        assertEquals(about.getString(R.string.official_web_com), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(about.getString(R.string.feiyun_live), ((TextView) web.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void onlineServiceJoinsAQQGroup() {
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.system_setting_contact_us).performClick();
        OnliveServiceActivity service = next(settings);
        ListView list = (ListView) service.findViewById(R.id.id_online_service_list);
        // The list fills asynchronously; the server holds two service groups.
        TestBackend.await(() -> list.getAdapter().getCount() == 2);

        // Position 1 is the second group; a null convertView makes the adapter inflate a fresh
        // row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("主播交流2群", ((TextView) row.findViewById(R.id.item_onlive_service_name)).getText().toString());
        row.findViewById(R.id.item_onlive_service_join).performClick();
        Intent join = shadowOf(service).getNextStartedActivity();
        // The join tap starts a view intent whose data is the server's join link for that group,
        // URL-encoded into the deep link.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dk100000002",
                join.getDataString());
    }

    @Test
    public void speedTestUploadsAFile() {
        // Routes HTTP through the test server, so the upload reaches it whatever host the screen
        // uses; the proxy properties are cleared in finally.
        server.useAsHttpProxy();
        try {
            SystemSettingActivity settings = openSettings();
            settings.findViewById(R.id.system_setting_test_speed).performClick();
            SpeedTestActivity speed = next(settings);
            TextView button = (TextView) speed.findViewById(R.id.test_speed_btn);
            // Counted before the run, so one new stored file can be detected.
            int stored = server.uploadDir().list().length;

            button.performClick();
            Set<String> seen = runUntil(() -> button.getText().toString(), speed.getString(R.string.test_speed_complete));
            // At least one percentage other than 0% must have been shown. The space in " 0%" keeps
            // texts such as "10%" or "100%" counting as progress.
            assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.endsWith("%") && !t.endsWith(" 0%")));
            // the bar is full when the last byte is sent; the host stores the file as it answers
            TestBackend.await(() -> server.uploadDir().list().length == stored + 1);
        } finally {
            // System properties outlive the test, and later tests in the same JVM would otherwise
            // still use the proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
