/*
 * Drives the live push end to end under Robolectric, using the server and anchor fields that
 * LiveRoom.Fixture supplies. Each test opens the live room through LiveRoom.openRoom and lets the
 * pusher reach the test Backend's RTMP port. It then checks what the server recorded in a
 * Backend.Push (stream key, meta, byte count, open flag) and which windows, toasts and stopped
 * services the app leaves behind. The capture shadow named in @Config is in play: with openRoom's
 * second argument false, no push happens until LiveRoom.answerCapture grants capture. Time moves
 * only through LiveRoom.idle, settle and settleUntil, so delays and countdowns are checked to the
 * second.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.room.LiveUtils;
import com.mireto.feiyunlu.tv.module.service.LiveService;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.setting.SystemSettingActivity;

import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The live push jobs, from the live room as LiveService opens it, against the backend's RTMP port. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoom.ShadowCapture.class)
public class PushJobsTest extends LiveRoom.Fixture {

    @Test
    public void goingLivePushesTheDtosStreamAndShowsTheStartWindow() {
        // HIGH_DENSITY leads to the 360 height and 900000 bitrate asserted below; NORMAL_DENSITY
        // in the next test gives 600000 instead.
        MainMessageActivity room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true).get();
        // The start window appears only after the connection succeeded, so waiting for it first
        // lets the toast and statistics checks read their final state.
        TestBackend.await(() -> LiveRoom.window(R.id.flow_anim_img) != null);
        assertEquals("直播连接成功", ShadowToast.getTextOfLatestToast());
        // the application started TalkingData, so the push's statistics reach it
        assertTrue(TCAgent.EVENTS.toString().contains("StartStreaming 开始推流"));
        assertTrue(StartApp.visibleTexts(LiveRoom.window(R.id.flow_anim_img)).contains("直播马上开始"));
        // The push must carry the very stream key the server holds for the anchor's room.
        Backend.Push push = LiveRoom.lastPush(server, anchor.getUser_id());
        assertEquals(server.getRoom(anchor.getUser_id()).stream_key, push.stream_key);
        assertEquals("360", push.meta.get("height"));
        assertEquals("900000", push.meta.get("bitrate"));
        // A positive byte count shows that media flowed, not just that the connection opened.
        TestBackend.await(() -> push.bytes.get() > 0);
        // Two more seconds close the start window on its own, with no tap.
        LiveRoom.idle(Duration.ofSeconds(2));
        assertNull(LiveRoom.window(R.id.flow_anim_img));
    }

    @Test
    public void aRefusedCaptureAsksAgainFromTheFloatingPrompt() {
        ActivityController<MainMessageActivity> room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.NORMAL_DENSITY), false);
        // With capture refused, a full second passes and still no push reaches the server.
        LiveRoom.idle(Duration.ofSeconds(1));
        assertNull(LiveRoom.lastPush(server, anchor.getUser_id()));
        // Leaving the room brings up the floating prompt; tapping its button must close the
        // permission window before the capture answer is delivered.
        room.pause().stop();
        LiveRoom.tap("去设置");
        assertNull(LiveRoom.window("请设置允许飞云截取屏幕显示的权限"));
        LiveRoom.answerCapture(room.get(), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        assertEquals("600000", LiveRoom.lastPush(server, anchor.getUser_id()).meta.get("bitrate"));
    }

    @Test
    public void aRefusedConnectionShowsTheServerErrorWindow() {
        // With the RTMP port refusing, the first connection fails, the server-error window shows,
        // and its button closes it.
        server.setRtmpDown(true);
        LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.window("检测到服务器端链接异常，请重新开启") != null);
        LiveRoom.tap("知道了");
        assertNull(LiveRoom.window("检测到服务器端链接异常，请重新开启"));
    }

    @Test
    public void aDroppedPushReconnectsWithTheServersUrl() {
        LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        Backend.Push first = LiveRoom.lastPush(server, anchor.getUser_id());
        server.dropPush(anchor.getUser_id());
        // The test waits for a new Push object, compared by reference, because the stream key
        // stays the same across the reconnect; it allows up to 30 simulated seconds.
        LiveRoom.settleUntil(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != first, Duration.ofSeconds(30));
        Backend.Push second = LiveRoom.lastPush(server, anchor.getUser_id());
        assertEquals(first.stream_key, second.stream_key);
        assertTrue(second.open);
    }

    @Test
    public void repeatedReconnectFailuresOfferToGoOn() {
        LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        // The port goes down before the drop, so every reconnect fails until the go-on window
        // shows. It comes back before the tap, so the next round opens a push.
        server.setRtmpDown(true);
        server.dropPush(anchor.getUser_id());
        LiveRoom.settleUntil(() -> LiveRoom.window("继续重连") != null, Duration.ofSeconds(120));
        server.setRtmpDown(false);
        LiveRoom.tap("继续重连");
        LiveRoom.settleUntil(() -> LiveRoom.lastPush(server, anchor.getUser_id()).open, Duration.ofSeconds(30));
    }

    @Test
    public void aBannedRoomShowsTheBanWindow() {
        ActivityController<MainMessageActivity> room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        // The ban reason is set before the drop, so the reconnect answer carries it and the window
        // shows that exact text; acknowledging it finishes the room.
        server.getRoom(anchor.getUser_id()).ban_reason = "房间因违规被封禁";
        server.dropPush(anchor.getUser_id());
        TestBackend.await(() -> LiveRoom.window("房间因违规被封禁") != null);
        LiveRoom.tap("知道了");
        assertTrue(room.get().isFinishing());
    }

    @Test
    public void privacyModeCountsDownInTheRoomAndTheIconAndEndsAtZero() {
        ActivityController<MainMessageActivity> room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TextView privacy = room.get().findViewById(R.id.privateModel);
        // The countdown starts at 300 and falls by one per second: after 10 s it reads 290.
        privacy.performClick();
        assertEquals("私密中(300)", privacy.getText().toString());
        LiveRoom.idle(Duration.ofSeconds(10));
        assertEquals("私密中(290)", privacy.getText().toString());
        // Leaving the room moves the count to the floating icon without a reset. One second later
        // the icon shows 289s, and 289 more seconds reach zero: the room label returns and the
        // icon's progress container is GONE.
        room.pause().stop();
        LiveRoom.idle(Duration.ofSeconds(1));
        assertEquals("289s", ((TextView) LiveRoom.window(R.id.time_progress).findViewById(R.id.time_progress)).getText().toString());
        LiveRoom.idle(Duration.ofSeconds(289));
        assertEquals("私密模式", privacy.getText().toString());
        assertEquals(View.GONE, LiveRoom.window(R.id.private_progress_container).findViewById(R.id.private_progress_container).getVisibility());
    }

    @Test
    public void theCompatibleSettingReachesThePusher() {
        // The setting is changed before the room opens, so the pusher picks it up at start; it
        // arrives in the push meta as the string "true".
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // the compatible switch turned off: the frame rate is opened
        settings.findViewById(R.id.system_setting_compatible).performClick();
        LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        assertEquals("true", LiveRoom.lastPush(server, anchor.getUser_id()).meta.get("controlFrameRate"));
    }

    @Test
    public void stoppingLiveClosesTheRoomOnTheServerAndStopsThePush() {
        ActivityController<MainMessageActivity> room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        room.get().findViewById(R.id.stopVideo).performClick();
        confirmStop();
        assertStopped(room.get());
    }

    @Test
    public void theFloatingMenusCloseStopsLiveToo() {
        ActivityController<MainMessageActivity> room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TestBackend.await(() -> LiveRoom.lastPush(server, anchor.getUser_id()) != null);
        room.pause().stop();
        // Touching the floating progress icon opens its menu. Its close item starts
        // MainMessageActivity again, and that intent is delivered to the existing controller so
        // the stop confirmation can show there.
        LiveRoom.touch(LiveRoom.window(R.id.donut_progress));
        LiveRoom.click(R.id.float_close_container);
        room.newIntent(LiveRoom.awaitStarted(MainMessageActivity.class));
        confirmStop();
        assertStopped(room.get());
        // After stopping, all three floating windows are gone.
        assertNull(LiveRoom.window(R.id.donut_progress));
        assertNull(LiveRoom.window(R.id.float_close_container));
        assertNull(LiveRoom.window(R.id.flow_msg_title_container));
    }

    /**
     * Expects the latest dialog to be the stop confirmation and confirms it with its yes button.
     */
    private void confirmStop() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartApp.visibleTexts(dialog.getWindow().getDecorView()).contains("确定要结束直播吗？"));
        dialog.findViewById(R.id.tv_yes_common).performClick();
    }

    private void assertStopped(MainMessageActivity room) {
        // The push is taken before anything finishes, so the final check watches the same
        // connection close.
        Backend.Push push = LiveRoom.lastPush(server, anchor.getUser_id());
        // Stopping must finish the room, start IndexActivity, mark the server room not living, and
        // stop both LiveService and ReStartService.
        TestBackend.await(room::isFinishing);
        LiveRoom.awaitStarted(IndexActivity.class);
        assertFalse(server.getRoom(anchor.getUser_id()).living);
        List<String> stopped = new ArrayList<>();
        Intent s;
        // Drains the whole stopped-service queue, so the check does not depend on the order in
        // which the two services stop.
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            stopped.add(s.getComponent().getClassName());
        }
        assertTrue(stopped.contains(LiveService.class.getName()));
        assertTrue(stopped.contains(ReStartService.class.getName()));
        TestBackend.await(() -> !push.open);
    }

    @Test
    public void theUploadSpeedIsShownWhileTheRoomIsShown() {
        // Speed is the change in total transmitted bytes over a two-second sample: 4 MiB over 2 s
        // reads 2MB/s, then 1 MiB more over 2 s reads 512KB/s.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ActivityController<MainMessageActivity> room = LiveRoom.openRoom(LiveRoom.startLive(LiveUtils.HIGH_DENSITY), true);
        TextView speed = room.get().findViewById(R.id.net_speed_tv);
        ShadowTrafficStats.setTotalTxBytes(1000 + 4 * 1024 * 1024);
        LiveRoom.idle(Duration.ofSeconds(2));
        assertEquals("上行:2MB/s", speed.getText().toString());
        ShadowTrafficStats.setTotalTxBytes(1000 + 5 * 1024 * 1024);
        LiveRoom.idle(Duration.ofSeconds(2));
        assertEquals("上行:512KB/s", speed.getText().toString());
        // back in the room within two seconds: still one sampling every two seconds
        LiveRoom.idle(Duration.ofSeconds(1));
        room.pause().stop().restart().resume();
        ShadowTrafficStats.setTotalTxBytes(1000 + 9 * 1024 * 1024);
        LiveRoom.idle(Duration.ofSeconds(2));
        assertEquals("上行:2MB/s", speed.getText().toString());
        // While the room is hidden, the 4 MiB sent in that time is not shown; the label reads
        // 0KB/s.
        room.pause().stop();
        LiveRoom.idle(Duration.ofSeconds(4));
        ShadowTrafficStats.setTotalTxBytes(1000 + 13 * 1024 * 1024);
        LiveRoom.idle(Duration.ofSeconds(4));
        assertEquals("上行:0KB/s", speed.getText().toString());
    }
}
