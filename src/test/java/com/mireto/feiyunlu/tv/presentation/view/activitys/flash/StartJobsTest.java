/*
 * Drives the splash screen under Robolectric against a locally started backend and checks where it
 * leads: to login without a stored user, home with one, a network-settings dialog when offline, a
 * single route per visit, and that every manifest activity can be created. Every test starts a new
 * backend in setUp and logs the account out, and tearDown stops that backend, so no test's routing
 * depends on a user another test stored. Asynchronous work is waited for by polling through
 * TestBackend.await, and delayed main-looper work is run by idling the shadow main looper forward.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import backend.Backend;

/** The start job: the splash loads the host config and routes to login or home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Backend of the current test, replaced in every setUp and stopped in tearDown, so it is never
     * shared between tests.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Clears any user a previous test stored, because the splash routes on whether a user is
        // kept; without this the login test could land on home.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutAUserTheSplashRoutesToLogin() {
        Activity screen = StartApp.followSplash();
        assertTrue(screen instanceof LoginActivity);
        // The splash is expected to have loaded the host config from the backend, so the base path
        // it stored must equal the test server's URL.
        assertEquals(server.baseUrl(), Paths.NEWBASEPATH);
        assertTrue(StartApp.visibleTexts(screen.getWindow().getDecorView()).contains("忘记密码"));
    }

    @Test
    public void withAStoredUserTheSplashRoutesHome() {
        StartApp.storeUser(server);
        assertTrue(StartApp.followSplash() instanceof IndexActivity);
    }

    @Test
    public void offlineTheSplashOffersNetworkSettings() throws Exception {
        // Binding port 0 lets the OS pick a free port, and the socket closes at the end of the
        // try, so the config URL points at a port with nothing listening and the request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            Paths.DYANMIC_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/api/host/config";
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check report no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The dialog appears asynchronously, so the test polls for it rather than asserting right
        // after setup.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(StartApp.visibleTexts(dialog.getWindow().getDecorView()).contains("当前无网络，请设置网络"));
    }

    /** Left and come back to within its delay, the splash routes once; closed within it, not at all. */
    @Test
    public void theSplashRoutesOnceAndNotOnceClosed() {
        // mHost is static and marks that the host config arrived; clearing it before each phase
        // lets await detect the next load instead of an old one.
        WelcomeActivity.mHost = null;
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestBackend.await(() -> WelcomeActivity.mHost != null);
        WelcomeActivity.mHost = null;
        // Leaving and returning within the delay triggers a second config load, awaited next, and
        // the test then checks that still only one start follows.
        welcome.pause().stop().restart().resume();
        TestBackend.await(() -> WelcomeActivity.mHost != null);
        // Advancing the main looper by three seconds runs any routing the splash posted with a
        // delay up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first poll must find a started activity and the second must find none, so a doubled
        // route fails here.
        assertNotNull(shadowOf(welcome.get()).getNextStartedActivity());
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());

        WelcomeActivity.mHost = null;
        ActivityController<WelcomeActivity> closed = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestBackend.await(() -> WelcomeActivity.mHost != null);
        // Back finishes the splash before its delay passes; after destroy and the same three
        // seconds, no activity may have been started.
        closed.get().onBackPressed();
        assertTrue(closed.get().isFinishing());
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    /** Every screen the manifest declares opens with its layout. */
    @Test
    public void everyScreenOpens() throws Exception {
        // A user is stored first so each screen is created with a logged-in account.
        StartApp.storeUser(server);
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Each declared activity is built through create, start and resume, then queued
        // main-looper work is run, so exceptions thrown by posted tasks also count.
        for (ActivityInfo info : activities) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.name);
            try {
                Robolectric.buildActivity(screen).setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                // Only RuntimeException is wrapped, with the activity's class name, so the report
                // names the screen that failed to open.
                throw new AssertionError(info.name + " does not open", e);
            }
        }
    }
}
