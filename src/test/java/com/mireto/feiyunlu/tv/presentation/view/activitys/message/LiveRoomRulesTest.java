/*
 * Robolectric tests that drive the live room screen, which the LiveRoom.RoomFixture base opens and
 * exposes as room, against the fixture's Backend server and a viewer socket. They check three
 * things: the checks the screen makes before it sends a request, where the server's answers end up
 * (toasts, dialogs, list rows or the server's stored room state), and how incoming messages are
 * filtered and shown. Results arrive asynchronously, so each test acts by clicks, server pushes or
 * socket emits and then polls with await, awaitRows or awaitToast before asserting. Timers are
 * driven by LiveRoom.advance instead of real waiting.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.message;

import static com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom;
import com.mireto.feiyunlu.tv.presentation.presenter.room.GetRoomNum;
import com.mireto.feiyunlu.tv.presentation.presenter.room.HouseManager;
import com.mireto.feiyunlu.tv.presentation.presenter.share.SharePresenter;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;

/** The rules the live room's jobs rest on: the checks before a request, the answers' routes, the message rules. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRulesTest extends LiveRoom.RoomFixture {

    /**
     * The anchor's user id, which the server also uses as the room id. Every server lookup and
     * push below goes through it.
     */
    private String roomId;
    /**
     * A second account, created fresh for each test, that chats, sends gifts or is appointed and
     * banned.
     */
    private Backend.Account viewer;

    @Before
    public void setUp() {
        // The room must already be open here, because its anchor is read.
        roomId = room.anchor.getUser_id();
        viewer = server.addUser("13900000001", "secret1", "观众甲");
    }

    @Test
    public void sendingNeedsATextAndANetwork() {
        // The chat input panel is opened first so that the send button and text field exist.
        room.clickInRoom(R.id.bottom_menu_icon1_container);
        // The field is still empty, so the empty-text toast comes before any network check.
        room.clickInRoom(R.id.video_sent_btn);
        assertEquals("发送内容不能为空哦", ShadowToast.getTextOfLatestToast());
        ((EditText) room.activity.findViewById(R.id.sent_dm_et)).setText("有人吗");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports that there is no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        room.clickInRoom(R.id.video_sent_btn);
        assertEquals("当前无网络，不能发送", ShadowToast.getTextOfLatestToast());
        // the text and the input stay for another try
        assertEquals("有人吗", ((EditText) room.activity.findViewById(R.id.sent_dm_et)).getText().toString());
        // Both the input panel and the server's message log are checked: nothing was sent and
        // nothing was closed.
        assertEquals(View.VISIBLE, room.activity.findViewById(R.id.video_sent_net_container).getVisibility());
        assertFalse(server.roomMessages(roomId).toString().contains("有人吗"));
    }

    @Test
    public void chatIsCutTo50CharactersAndUnknownKindsAreLeftOut() throws Exception {
        // The viewer joins over a socket that has already synced with the room.
        viewerSocket = room.viewer(viewer, LiveRoom.synced());
        // Waiting for the first row means the chat sent below lands at index 1.
        room.awaitRows(1);
        StringBuilder longText = new StringBuilder();
        // Eight repeats of a ten-character string give 80 characters, so a 50-character cut is
        // visible.
        for (int i = 0; i < 8; i++) {
            longText.append("一二三四五六七八九十");
        }
        // Messages of types 5, 7 and 12 are pushed but must add no rows. Otherwise awaitRows(2)
        // would already be met and row 1 would not be the chat.
        for (int type : new int[]{5, 7, 12}) {
            Map<String, Object> m = LiveRoom.message(type, roomId);
            m.put("user_nick", "系统");
            m.put("content", "类型" + type);
            server.sendToRoom(roomId, m);
        }
        viewerSocket.emit("message", LiveRoom.chat(viewer, longText.toString()));
        room.awaitRows(2);
        // The row is the nick, a space, then only the first 50 of the 80 characters.
        assertEquals("观众甲 " + longText.substring(0, 50), room.rows().get(1));
    }

    @Test
    public void theUnreadBadgeStopsCountingAt99() {
        // One type-2 map is reused, and only its content changes between sends.
        Map<String, Object> m = LiveRoom.message(2, roomId);
        m.put("user_nick", "系统");
        for (int i = 0; i < 20; i++) {
            m.put("content", "公告" + i);
            server.sendToRoom(roomId, m);
        }
        // Twenty rows are enough for the list to scroll.
        room.awaitRows(20);
        ListView list = room.activity.findViewById(R.id.msg_main_content_list);
        // The list is scrolled back to the top, away from the newest row, so later rows count as
        // unread instead of being scrolled into view.
        list.setSelection(0);
        await(() -> list.getFirstVisiblePosition() == 0);
        // 101 new rows, which is past 99, so the badge must cap rather than show the real count.
        for (int i = 0; i < 101; i++) {
            m.put("content", "新公告" + i);
            server.sendToRoom(roomId, m);
        }
        // 20 earlier rows plus 101 new ones gives 121.
        room.awaitRows(121);
        assertEquals("99+", ((android.widget.TextView) room.activity.findViewById(R.id.tv_unread)).getText().toString());
    }

    @Test
    public void aRocketInAnotherRoomIsNewsWithoutABanner() {
        // The room activity is paused and stopped before the gift arrives. The banner is then
        // looked up through LiveRoom.window rather than the activity.
        room.controller.pause().stop();
        View banner = LiveRoom.window(R.id.flow_special_anim_container).findViewById(R.id.flow_special_anim_container);
        // The gift names room "20001", not roomId, and room_nick names that room's anchor, so it
        // is news from elsewhere.
        Map<String, Object> news = LiveRoom.gift(viewer, "20001", "7", "火箭", 1);
        news.put("room_nick", "别的主播");
        server.sendToRoom(roomId, news);
        room.awaitRows(1);
        // It becomes a single system row naming the sender, the other anchor and the gift.
        assertEquals("系统消息 观众甲在别的主播的直播间送出了火箭", room.rows().get(0));
        // the banner never played it
        assertEquals("", ((android.widget.TextView) banner.findViewById(R.id.anim_flow_gift_content)).getText().toString());
    }

    @Test
    public void managersAndSuperManagersAreBadgedAndAnEmptyChoiceCancelsNone() throws Exception {
        viewerSocket = room.viewer(viewer, LiveRoom.synced());
        viewerSocket.emit("message", LiveRoom.chat(viewer, "我来了"));
        Map<String, Object> fromSuper = LiveRoom.message(1, roomId);
        // User id "1" is the one given the super-manager badge asserted below.
        fromSuper.put("user_id", "1");
        fromSuper.put("user_nick", "超管小飞");
        fromSuper.put("content", "巡查");
        server.sendToRoom(roomId, fromSuper);
        // Waits for three rows so that both rows looked up below exist.
        room.awaitRows(3);
        // A plain viewer's row hides the identity badge.
        assertEquals(View.GONE, room.row("观众甲 我来了").findViewById(R.id.msg_identify_img).getVisibility());
        assertEquals(R.mipmap.tanchuang_icon_chaoguan, badge(room.row("超管小飞 巡查")));
        // Tapping a row opens that user's dialog. There, tv_set_cancel_h appoints a manager.
        room.tapMessage("观众甲 我来了");
        // The toast count is taken first so that awaitToast waits for a new toast, not an old one
        // with the same text.
        int toasts = ShadowToast.shownToastCount();
        LiveRoom.clickIn(LiveRoom.dialog(), R.id.tv_set_cancel_h);
        LiveRoom.awaitToast(toasts, "任命房管成功");
        viewerSocket.emit("message", LiveRoom.chat(viewer, "我是房管了"));
        room.awaitRows(5);
        // After the appointment, the viewer's next message carries the manager badge.
        assertEquals(R.mipmap.tanchuang_icon_fangzhu, badge(room.row("观众甲 我是房管了")));
        // the same viewer's message now offers to cancel
        room.tapMessage("观众甲 我是房管了");
        assertTrue(LiveRoom.texts(LiveRoom.dialog()).contains("取消房管"));
        LiveRoom.dialog().dismiss();

        // The manager list dialog is confirmed with nothing ticked. It only toasts, and the server
        // still holds the one admin.
        room.clickInRoom(R.id.bottom_menu_icon3_container);
        LiveRoom.clickIn(LiveRoom.dialog(), R.id.tv_h_cancel_l);
        assertEquals("没有选中要取消的房管", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRoom(roomId).admins.size());
    }

    @Test
    public void aManagerIsKeptAfterARosterWithoutAnAdminList() throws Exception {
        // a roster that comes without an admin list
        server.route("api/manager/roster", r -> new java.util.LinkedHashMap<String, Object>());
        // The roster reload is started directly.
        HouseManager.getInstance().getHouseList();
        // The reload has been applied once "1" stops counting as a super manager.
        await(() -> !HouseManager.getInstance().checkIsSuperHouseManager("1"));
        viewerSocket = room.viewer(viewer, LiveRoom.synced());
        viewerSocket.emit("message", LiveRoom.chat(viewer, "我来了"));
        await(() -> room.rows().contains("观众甲 我来了"));
        room.tapMessage("观众甲 我来了");
        int toasts = ShadowToast.shownToastCount();
        LiveRoom.clickIn(LiveRoom.dialog(), R.id.tv_set_cancel_h);
        LiveRoom.awaitToast(toasts, "任命房管成功");
        // The appointment is still known locally even though the roster carried no admin list.
        assertTrue(HouseManager.getInstance().checkIsHouseManager(viewer.user_id));
    }

    @Test
    public void aFailedBanListIsLoadedAgainOnlyWhileTheRoomIsOpen() throws Exception {
        // Every ban-list request now fails with a 500 error.
        server.route("api/manager/banlist", r -> {
            throw new Backend.ApiError(500, "服务器忙");
        });
        // This is a baseline, because opening the room may already have asked for the list.
        int asked = server.requests("api/manager/banlist");
        room.activity.loadData();
        // loadData makes exactly one more request.
        await(() -> server.requests("api/manager/banlist") == asked + 1);
        // asked again 10 s after each failure, until the room closes
        LiveRoom.advance(Duration.ofSeconds(10));
        // Ten simulated seconds after the failure, a retry has gone out.
        await(() -> server.requests("api/manager/banlist") == asked + 2);
        room.close();
        LiveRoom.advance(Duration.ofSeconds(11));
        // A real pause gives any retry that is still pending time to run before the count is
        // checked.
        Thread.sleep(1000);
        assertEquals(asked + 2, server.requests("api/manager/banlist"));
    }

    @Test
    public void aSuperManagerCannotBeBannedAndAnEmptyChoiceLiftsNoBan() {
        Map<String, Object> fromSuper = LiveRoom.message(1, roomId);
        fromSuper.put("user_id", "1");
        fromSuper.put("user_nick", "超管小飞");
        fromSuper.put("content", "巡查");
        server.sendToRoom(roomId, fromSuper);
        room.awaitRows(1);
        room.tapMessage("超管小飞 巡查");
        // Open the ban menu, then pick the one-hour ban.
        LiveRoom.clickIn(LiveRoom.dialog(), R.id.tv_ban);
        LiveRoom.clickIn(LiveRoom.dialog(), R.id.tv_ban_onehour);
        // The server refuses to ban a super manager, and the client reports it as a failed
        // operation.
        await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.getRoom(roomId).bans.isEmpty());

        // The unban list is confirmed with nothing chosen. It only toasts.
        room.clickInRoom(R.id.bottom_menu_icon6_container);
        LiveRoom.clickIn(LiveRoom.dialog(), R.id.tv_h_cancel_l);
        assertEquals("没有选中要解除禁言的用户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBanAndManagerListsAreAskedAgainWhenTheRoomOpensAgain() {
        room.close();
        // a ban and a manager made since, elsewhere or in an earlier live of this run of the app
        server.getRoom(roomId).bans.put(viewer.user_id, new Object[]{"观众甲", System.currentTimeMillis() + 3600000L});
        Map<String, Object> manager = new java.util.LinkedHashMap<>();
        manager.put("room_id", roomId);
        manager.put("manager_id", "20002");
        manager.put("user_nick", "小透明");
        server.getRoom(roomId).admins.add(manager);
        // The room is opened again for the same anchor, which replaces the fixture's room.
        room = LiveRoom.open(server, room.anchor);
        // (the lists load as the room opens: opened again until they show)
        await(() -> room.activity.findViewById(R.id.bottom_menu_icon6_container).performClick()
                && LiveRoom.listTexts(LiveRoom.dialog()).contains("观众甲"));
        await(() -> room.activity.findViewById(R.id.bottom_menu_icon3_container).performClick()
                && LiveRoom.listTexts(LiveRoom.dialog()).contains("小透明"));
    }

    @Test
    public void fansCalledElsewhereTodayAnswerOnceADayAndTheRoomKeepsIt() {
        // 600 simulated seconds use up the call countdown, so the dialog offers to call right
        // away.
        LiveRoom.advance(Duration.ofSeconds(600));
        room.clickInRoom(R.id.bottom_menu_icon8_container);
        await(() -> LiveRoom.texts(LiveRoom.dialog()).contains("开始召唤"));
        Dialog dialog = LiveRoom.dialog();
        // called from elsewhere meanwhile
        server.getRoom(roomId).call_fans_day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        LiveRoom.clickIn(dialog, R.id.call_fans_dialog_calling);
        await(() -> "今天已经召唤过粉丝了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        // the next day the server would allow it; the room does not call twice
        server.getRoom(roomId).call_fans_day = "";
        room.clickInRoom(R.id.bottom_menu_icon8_container);
        await(() -> "每天只可以通知一次粉丝呢~".equals(ShadowToast.getTextOfLatestToast()));
        // No call content ever reached the server.
        assertEquals("", server.getRoom(roomId).call_fans_content);
    }

    @Test
    public void fansCannotBeCalledOnceTheLiveHasStopped() {
        LiveRoom.advance(Duration.ofSeconds(600));
        room.clickInRoom(R.id.bottom_menu_icon8_container);
        await(() -> LiveRoom.texts(LiveRoom.dialog()).contains("开始召唤"));
        Dialog dialog = LiveRoom.dialog();
        // Once the live is marked stopped, the server refuses the call.
        server.getRoom(roomId).living = false;
        LiveRoom.clickIn(dialog, R.id.call_fans_dialog_calling);
        // The refusal arrives in a new dialog that replaces the one that was clicked.
        await(() -> LiveRoom.dialog() != dialog && LiveRoom.texts(LiveRoom.dialog()).contains("当前时间不能召唤老铁"));
        // the server's check gives its own reason
        room.clickInRoom(R.id.bottom_menu_icon8_container);
        // Reopening the call dialog shows the server's own reason for refusing.
        await(() -> LiveRoom.texts(LiveRoom.dialog()).contains("开播后才能召唤粉丝"));
    }

    @Test
    public void fansAreCalledAutomaticallyWhenTheCountdownEnds() {
        room.clickInRoom(R.id.bottom_menu_icon8_container);
        // The countdown starts at 599 s when the room has just opened.
        await(() -> LiveRoom.texts(LiveRoom.dialog()).contains("开始召唤(599s)"));
        LiveRoom.clickIn(LiveRoom.dialog(), R.id.call_fans_dialog_auto);
        LiveRoom.dialog().dismiss();
        // At 598 s nothing is sent yet. Two more seconds cross the end of the countdown, and the
        // call goes out.
        LiveRoom.advance(Duration.ofSeconds(598));
        assertEquals("", server.getRoom(roomId).call_fans_content);
        LiveRoom.advance(Duration.ofSeconds(2));
        await(() -> !server.getRoom(roomId).call_fans_content.isEmpty());
        // with no text of its own, the default one
        assertEquals("我开播啦，快来捧场吧！", server.getRoom(roomId).call_fans_content);
    }

    @Test
    public void withNoEnvelopeLeftTheServerRefusesAndOnlyTheEventPropCountsPumpkins() {
        // The event strip appears asynchronously, so the test waits for it first.
        View strip = room.activity.findViewById(R.id.weenview_container);
        await(() -> strip.getVisibility() == View.VISIBLE);
        // A flower (gift id "1") and two pumpkins (gift id "31") are sent, but only the pumpkins
        // count, so the strip reads 2.
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "1", "鲜花", 1));
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "31", "南瓜", 2));
        room.awaitRows(3);
        assertEquals("收到:2", ((android.widget.TextView) strip.findViewById(R.id.ween_main_receive_count)).getText().toString());
        assertTrue(strip.performClick());
        Dialog dialog = LiveRoom.dialog();
        // No envelopes are left. Starting is still asked of the server, which refuses, and none is
        // marked used.
        assertTrue(LiveRoom.texts(dialog).contains("剩余红包:0个"));
        LiveRoom.clickIn(dialog, R.id.dialog_ween_start_happy);
        await(() -> "没有可以发放的红包".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(0, server.getRoom(roomId).used_hongbao);
    }

    @Test
    public void aTitleIsNeededAndARefusedOneIsReported() {
        room.clickInRoom(R.id.title_game);
        Dialog dialog = LiveRoom.dialog();
        ((EditText) dialog.findViewById(R.id.updata_info_title)).setText("");
        LiveRoom.clickIn(dialog, R.id.tv_yes);
        assertEquals("游戏标题不能为空哦", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // a word the server refuses (data.json's sensitive_words)
        ((EditText) dialog.findViewById(R.id.updata_info_title)).setText("直播赌博");
        LiveRoom.clickIn(dialog, R.id.tv_yes);
        await(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一起开黑", server.getRoom(roomId).title);
    }

    @Test
    public void aShareToAPlatformWithoutItsClientFailsAndCancelCloses() {
        room.clickInRoom(R.id.bottom_menu_icon4_container);
        Dialog dialog = LiveRoom.dialog();
        // Weibo is shared without asking for its client first
        LiveRoom.clickIn(dialog, R.id.share_to_sina_container);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // ShareAction.SHARED logs each share as a string, and the latest one starts with the SINA
        // platform tag.
        assertTrue(ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).startsWith("SINA | "));
        room.clickInRoom(R.id.bottom_menu_icon4_container);
        dialog = LiveRoom.dialog();
        LiveRoom.clickIn(dialog, R.id.share_cancel_title);
        assertFalse(dialog.isShowing());
        // the same presenter shares another id next
        SharePresenter share = ReflectionHelpers.getField(room.activity, "mSharePresenter");
        share.showShareView("标题", "内容", null, "20002");
        LiveRoom.clickIn(LiveRoom.dialog(), R.id.share_to_copy_container);
        ClipboardManager clipboard = (ClipboardManager) room.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the content, a newline and the server's base URL followed by "m/" and the
        // room id.
        assertEquals("内容\n" + server.baseUrl() + "m/20002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aSavedBackgroundShowsWhenTheRoomOpensAndAMissingOneIsForgotten() throws Exception {
        // The background path is saved per room, under a key that ends with the room id.
        String key = "main_message_bg_key" + roomId;
        // A 45×30 picture. Its width identifies it once it is loaded.
        File picture = LiveRoom.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.jpg"), 45, 30);
        PreferencesUtils.savePrefString(room.activity, key, picture.getPath());
        room.close();
        room = LiveRoom.open(server, room.anchor);
        ImageView background = room.activity.findViewById(R.id.message_background);
        // A bitmap 45 pixels wide proves the saved file was loaded when the room opened.
        await(() -> background.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) background.getDrawable()).getBitmap().getWidth() == 45);

        // After the file is deleted and the room reopened, the stale key is removed.
        assertTrue(picture.delete());
        room.close();
        room = LiveRoom.open(server, room.anchor);
        assertNull(PreferencesUtils.loadPrefString(room.activity, key, null));
    }

    @Test
    public void largeAudiencesAreCountedInTenThousands() {
        // Below ten thousand the number is shown as it is. Above that, it is divided by 10,000
        // with two decimals: 12345 gives 1.2345, shown as 1.23万, and 150000 gives 15.00万.
        assertEquals(Arrays.asList("9999", "1.23万", "15.00万"),
                Arrays.asList(GetRoomNum.number2Str(9999), GetRoomNum.number2Str(12345), GetRoomNum.number2Str(150000)));
    }

    /**
     * Asserts that the row's badge is visible and returns the resource id its drawable was made
     * from, read through the Robolectric shadow.
     */
    private static int badge(View row) {
        ImageView badge = row.findViewById(R.id.msg_identify_img);
        assertEquals(View.VISIBLE, badge.getVisibility());
        return shadowOf(badge.getDrawable()).getCreatedFromResId();
    }
}
