/*
 * Tests when ReStartService sends reconnect requests and when it stops. setUp goes live. Each test
 * then destroys the room or leaves it open, starts the service bare through restart, and advances
 * the clock with settle or settleUntil. It judges the service by the number of reconnect requests
 * the server has counted. An empty mobile on the server user makes the requests fail, and a
 * ban_reason on the room refuses them.
 */
package com.mireto.feiyunlu.tv.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom;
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

import java.time.Duration;

/** The rules of the background restart: when it runs, how often it asks, and where it gives up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoom.ShadowCapture.class)
public class RestartRulesTest extends LiveRoom.Fixture {

    private Application app;
    /**
     * Open from setUp; tests that need the room gone destroy it first.
     */
    private ActivityController<MainMessageActivity> room;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        room = goLive();
    }

    /**
     * Counts every reconnect request the server has received since the test began.
     */
    private int reconnects() {
        return server.requests("api/live/reconnect");
    }

    private void restart() {
        Robolectric.buildService(ReStartService.class).create().startCommand(0, 3);
    }

    @Test
    public void nothingIsRestartedWhileTheRoomIsOpen() {
        restart();
        LiveRoom.settle(Duration.ofSeconds(20));
        // With the room still open, the service sends no reconnect request in 20 seconds.
        assertEquals(0, reconnects());
    }

    @Test
    public void sixFailedRequestsOpenLiveInfoWhoseCancelEndsTheRestart() {
        room.pause().stop().destroy();
        // Makes every request fail, so the service gives up after exactly six and lands in
        // RESTARTERROR.
        server.userById(anchor.getUser_id()).mobile = "";
        restart();
        LiveRoom.settleUntil(() -> ReStartService.RETATESTATE == ReStartService.RestateState.RESTARTERROR, Duration.ofSeconds(180));
        assertEquals(6, reconnects());
        LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class, LiveRoom.awaitStarted(LiveInfoActivity.class)).setup().get();
        // The left-hand button is the cancel: it finishes the screen, resets the state to INIT and
        // stops the service.
        info.findViewById(R.id.flow_left_tv).performClick();
        assertTrue(info.isFinishing());
        assertEquals(ReStartService.RestateState.INIT, ReStartService.RETATESTATE);
        Intent stopped = shadowOf(app).getNextStoppedService();
        // Skips stops of other services until the ReStartService one.
        while (!ReStartService.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = shadowOf(app).getNextStoppedService();
        }
        LiveRoom.settle(Duration.ofSeconds(30));
        // No request follows the cancel in 30 more seconds.
        assertEquals(6, reconnects());
    }

    @Test
    public void aSecondStartAndTheServiceEndLeaveNoOtherRetry() {
        room.pause().stop().destroy();
        server.userById(anchor.getUser_id()).mobile = "";
        ServiceController<ReStartService> service = Robolectric.buildService(ReStartService.class).create().startCommand(0, 3);
        LiveRoom.settleUntil(() -> reconnects() == 1, Duration.ofSeconds(5));
        LiveRoom.settle(Duration.ofSeconds(5));
        // started again while its retry waits: only the new start's loop goes on
        service.startCommand(0, 4);
        LiveRoom.settle(Duration.ofSeconds(8));
        // Only one more request comes in those 8 seconds, so the first start's pending retry added
        // none.
        assertEquals(2, reconnects());
        // destroyed while a request is under way: its failure schedules nothing
        LiveRoom.settleUntil(() -> reconnects() == 3, Duration.ofSeconds(5));
        // The third request is under way when the service is destroyed.
        service.destroy();
        LiveRoom.settle(Duration.ofSeconds(30));
        assertEquals(3, reconnects());
    }

    @Test
    public void aBannedRoomIsNotAskedForAgain() {
        room.pause().stop().destroy();
        server.getRoom(anchor.getUser_id()).ban_reason = "房间已被封禁";
        restart();
        LiveRoom.settle(Duration.ofSeconds(60));
        // After the ban the service asks once and doesn't ask again within 60 seconds.
        assertEquals(1, reconnects());
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // Every activity started must belong to the com.android.systemui package, so the app
            // opened no screen of its own.
            assertTrue(started.getComponent().getPackageName().equals("com.android.systemui"));
        }
    }

    @Test
    public void liveInfoClosesAtOnceUnlessTheRestartFailed() {
        // Built with no extras, as when no restart has failed: it finishes during setup and leaves
        // its static instance null.
        LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class).setup().get();
        assertTrue(info.isFinishing());
        assertNull(LiveInfoActivity.instance);
    }
}
