/*
 * Checks the rules beneath the push jobs, each test starting from a room already live through the
 * Fixture's goLive. Reconnect behaviour is measured by counting the server's api/live/reconnect
 * requests while simulated time advances. Server state steers which answer a reconnect gets: RTMP
 * down, an empty mobile, a changed user_verify or a set ban_reason. SDK events are fed straight
 * into the PushPresenter held by the PushManager singleton, and the privacy label is read after
 * exact idle spans.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.MediaStore;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The rules the push jobs rest on: reconnect rounds and error routes, SDK events, the privacy countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoom.ShadowCapture.class)
public class PushRulesTest extends LiveRoom.Fixture {

    private ActivityController<MainMessageActivity> room;

    @Before
    public void setUp() {
        // Every test begins live, so drops, clicks and events act on an open push.
        room = goLive();
    }

    /**
     * The count is cumulative over the whole test, which is why the second round's check expects
     * 12.
     */
    private int reconnects() {
        return server.requests("api/live/reconnect");
    }

    /**
     * Allows up to 120 simulated seconds, long enough for a full failing reconnect round.
     */
    private void awaitWindow(String text) {
        LiveRoom.settleUntil(() -> LiveRoom.window(text) != null, Duration.ofSeconds(120));
    }

    @Test
    public void eachReconnectRoundMakesSixRequestsBeforeTheRepeatWindow() {
        // Each failing round sends six reconnect requests before the go-on window shows. Going on
        // sends six more, for 12. The other button finishes the room but leaves the server room
        // living.
        server.setRtmpDown(true);
        server.dropPush(anchor.getUser_id());
        awaitWindow("继续重连");
        assertEquals(6, reconnects());
        LiveRoom.tap("继续重连");
        awaitWindow("继续重连");
        assertEquals(12, reconnects());
        LiveRoom.tap("后台重启");
        assertTrue(room.get().isFinishing());
        assertTrue(server.getRoom(anchor.getUser_id()).living);
    }

    @Test
    public void otherReconnectErrorsRetryEveryTenSecondsButABanDoesNot() {
        // An empty mobile makes the reconnect fail with an error that is neither a ban nor a
        // rejected session. After the first answer, nine more seconds bring no request, and the
        // second comes within thirty.
        server.userById(anchor.getUser_id()).mobile = "";
        server.dropPush(anchor.getUser_id());
        TestBackend.await(() -> reconnects() == 1);
        // the answer lands and the retry waits its ten seconds
        LiveRoom.settle(Duration.ofSeconds(1));
        LiveRoom.idle(Duration.ofSeconds(8));
        assertEquals(1, reconnects());
        LiveRoom.settleUntil(() -> reconnects() == 2, Duration.ofSeconds(30));
        // Once ban_reason is set, the third request returns the ban and its window shows; 30 more
        // seconds bring no fourth request.
        server.getRoom(anchor.getUser_id()).ban_reason = "房间已被封禁";
        awaitWindow("房间已被封禁");
        LiveRoom.settle(Duration.ofSeconds(30));
        assertEquals(3, reconnects());
        LiveRoom.tap("找超管解封");
        assertTrue(room.get().isFinishing());
        LiveRoom.awaitStarted(IndexActivity.class);
    }

    @Test
    public void aRejectedSessionOnReconnectLogsOutAndLeavesTheRoom() {
        // A changed user_verify makes the server reject the session. The app finishes the room,
        // opens LoginActivity and clears the stored user, and it does not retry: the count stays
        // at 1.
        server.userById(anchor.getUser_id()).user_verify = "signed-in-elsewhere";
        server.dropPush(anchor.getUser_id());
        TestBackend.await(room.get()::isFinishing);
        LiveRoom.awaitStarted(LoginActivity.class);
        assertNull(AccountManager.getInstance(RuntimeEnvironment.getApplication()).getUser());
        LiveRoom.settle(Duration.ofSeconds(30));
        assertEquals(1, reconnects());
    }

    @Test
    public void sdkEventsWithoutARetryShowTheirWindows() {
        // The presenter is read by reflection from PushManager's private field so SDK codes can be
        // passed in directly.
        PushPresenter presenter = ReflectionHelpers.getField(PushManager.getInstance(), "mPushPresenter");
        // 19905 shows the server-error window, 19902 and 2 show nothing after it is closed, and
        // 19904 shows the recording window, whose acknowledgement ends the live show on the
        // server.
        presenter.OnNofityEvent(19905);
        assertNotNull(LiveRoom.window("检测到服务器端链接异常，请重新开启"));
        LiveRoom.tap("知道了");
        presenter.OnNofityEvent(19902);
        presenter.OnNofityEvent(2);
        assertNull(LiveRoom.window("检测到服务器端链接异常，请重新开启"));
        presenter.OnNofityEvent(19904);
        assertNotNull(LiveRoom.window("检测到录音失败，请进入应用权限管理中允许飞云录获取录音权限"));
        LiveRoom.tap("知道了");
        // the refused recording ends the live show
        TestBackend.await(room.get()::isFinishing);
        assertFalse(server.getRoom(anchor.getUser_id()).living);
    }

    @Test
    public void privacyOffByHandAndOnAgainCountsFromThreeHundred() {
        // Turning privacy off by hand resets it: 100 s gives 200, then off shows the plain label
        // and keeps it. On again restarts at 300, reads 1 after 299 s and ends at the 300th.
        TextView privacy = room.get().findViewById(R.id.privateModel);
        privacy.performClick();
        LiveRoom.idle(Duration.ofSeconds(100));
        assertEquals("私密中(200)", privacy.getText().toString());
        privacy.performClick();
        assertEquals("私密模式", privacy.getText().toString());
        LiveRoom.idle(Duration.ofSeconds(5));
        assertEquals("私密模式", privacy.getText().toString());
        privacy.performClick();
        assertEquals("私密中(300)", privacy.getText().toString());
        LiveRoom.idle(Duration.ofSeconds(299));
        assertEquals("私密中(1)", privacy.getText().toString());
        LiveRoom.idle(Duration.ofSeconds(1));
        assertEquals("私密模式", privacy.getText().toString());
    }

    @Test
    public void cancellingTheStopDialogKeepsTheShowLive() {
        // Cancel only closes the dialog: the room stays open, the server still lists it as living,
        // and the push stays open.
        room.get().findViewById(R.id.stopVideo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel_common).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(room.get().isFinishing());
        LiveRoom.idle(Duration.ofSeconds(1));
        assertTrue(server.getRoom(anchor.getUser_id()).living);
        assertTrue(LiveRoom.lastPush(server, anchor.getUser_id()).open);
    }

    @Test
    public void stoppingWhileAReconnectWaitsEndsTheReconnect() {
        // Stopping during the ten-second wait before the second reconnect cancels it. Thirty
        // seconds later there is still one request, the room is not living, and no error window
        // shows.
        server.userById(anchor.getUser_id()).mobile = "";
        server.dropPush(anchor.getUser_id());
        TestBackend.await(() -> reconnects() == 1);
        LiveRoom.settle(Duration.ofSeconds(1));
        room.get().findViewById(R.id.stopVideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_common).performClick();
        TestBackend.await(room.get()::isFinishing);
        LiveRoom.settle(Duration.ofSeconds(30));
        assertEquals(1, reconnects());
        assertFalse(server.getRoom(anchor.getUser_id()).living);
        assertNull(LiveRoom.window("检测到服务器端链接异常，请重新开启"));
    }

    @Test
    public void aBackgroundPhotoFromTheCameraIsNoAnswerToTheCaptureRequest() {
        // Opens the camera from the bottom menu. Its RESULT_OK goes to the same onActivityResult
        // as a capture answer, yet leaving afterwards must still show the floating icon and no
        // capture-permission prompt.
        room.get().findViewById(R.id.bottom_menu_icon5_container).performClick();
        LiveRoom.click(R.id.camera);
        ShadowActivity.IntentForResult camera = shadowOf(room.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera's answer reaches the live room's onActivityResult like the capture answer
        shadowOf(room.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        room.pause().stop();
        assertNotNull(LiveRoom.window(R.id.donut_progress));
        assertNull(LiveRoom.window("请设置允许飞云截取屏幕显示的权限"));
    }
}
