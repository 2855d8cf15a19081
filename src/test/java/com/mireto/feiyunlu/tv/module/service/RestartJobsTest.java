/*
 * Robolectric tests of ReStartService bringing a live show back once the room activity is gone.
 * The first test destroys the room and resets the singletons. It then starts the service with no
 * Intent and checks for one reconnect request, a reopened MainMessageActivity, and a new push that
 * keeps the stream key. The second test makes the reconnects fail with RTMP down, taps the
 * background restart and goes offline, so the restart ends in LiveInfoActivity. Restoring the
 * network and tapping retry there starts the service again until the push opens. The service's
 * static RETATESTATE is read between steps to follow its state.
 */
package com.mireto.feiyunlu.tv.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom;
import com.mireto.feiyunlu.tv.presentation.presenter.room.LiveUtils;
import com.mireto.feiyunlu.tv.presentation.view.activitys.info.LiveInfoActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/** Restarting a live show in the background (ReStartService) when the live room is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoom.ShadowCapture.class)
public class RestartJobsTest extends LiveRoom.Fixture {

    /**
     * The application whose shadow holds the queue of started services and the connectivity
     * manager.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void afterTheAppDiedTheServiceFetchesThePushUrlAndReopensTheRoom() {
        ActivityController<MainMessageActivity> room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        // Kept by reference: the later wait compares identity, so any newly recorded Push object
        // ends it, even one with equal fields.
        Backend.Push before = LiveRoom.lastPush(server, anchor.getUser_id());
        room.pause().stop().destroy();
        // Clears in-memory state so the service has to fetch what it needs from the server.
        LiveRoom.resetSingletons();
        // the system starts the sticky service again, without the Intent it was first started with
        Robolectric.buildService(ReStartService.class).create().startCommand(0, 3);
        Intent reopen = LiveRoom.awaitStarted(MainMessageActivity.class);
        assertEquals(ReStartService.RestateState.RESTARTFINISH, ReStartService.RETATESTATE);
        // Exactly one reconnect request: a successful restart doesn't retry.
        assertEquals(1, server.requests("api/live/reconnect"));
        LiveRoom.openRoom(reopen, true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != before);
        // The reopened room pushes to the same stream_key as before.
        assertEquals(before.stream_key, LiveRoom.lastPush(server, anchor.getUser_id()).stream_key);
    }

    @Test
    public void failedRestartsEndInLiveInfoWhileHomeShowsTheRestartDialog() {
        StartApp.followSplash();
        ActivityController<MainMessageActivity> room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after the offline phase.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        server.setRtmpDown(true);
        // With RTMP down and the current push dropped, both the running push and the reconnects
        // fail.
        server.dropPush(anchor.getUser_id());
        // the reconnects fail until the repeat window offers a restart in the background
        LiveRoom.settleUntil(() -> LiveRoom.window("后台重启") != null, Duration.ofSeconds(120));
        // Going offline before the tap makes the background restart itself fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LiveRoom.tap("后台重启");
        assertTrue(room.get().isFinishing());
        // Built with the Intent the app actually used to start the service, so the service gets
        // its extras. nextService takes that Intent off the queue.
        ServiceController<ReStartService> restart = Robolectric.buildService(ReStartService.class, nextService());
        restart.create().startCommand(0, 3);
        assertEquals(ReStartService.RestateState.RETARTING, ReStartService.RETATESTATE);
        assertNotNull(LiveRoom.window("正在后台重启直播..."));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(StartApp.visibleTexts(dialog.getWindow().getDecorView()).contains("后台正在重启...."));

        // Advances the clock by up to 180 seconds while the restart keeps failing.
        LiveRoom.settleUntil(() -> ReStartService.RETATESTATE == ReStartService.RestateState.RESTARTERROR, Duration.ofSeconds(180));
        assertFalse(dialog.isShowing());
        LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class, LiveRoom.awaitStarted(LiveInfoActivity.class)).setup().get();
        assertTrue(StartApp.visibleTexts(info.getWindow().getDecorView()).contains("直播后台启动失败."));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        server.setRtmpDown(false);
        // The right-hand button of LiveInfoActivity closes it and starts the service again.
        info.findViewById(com.mireto.feiyunlu.tv.R.id.flow_right_tv).performClick();
        assertTrue(info.isFinishing());
        // Same service controller with a new startId, fed the Intent from the retry's start.
        restart.withIntent(nextService()).startCommand(0, 4);
        LiveRoom.openRoom(LiveRoom.awaitStarted(MainMessageActivity.class), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()).open);
    }

    /**
     * Drains the shadow's queue of started services, skipping those of other classes, and returns
     * the first ReStartService Intent. Entries it reads are consumed, so a second call sees only
     * later starts. It throws AssertionError when the queue runs out.
     */
    private Intent nextService() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (ReStartService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("ReStartService not started");
    }
}
