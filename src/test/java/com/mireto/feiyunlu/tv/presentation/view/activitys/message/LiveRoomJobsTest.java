/*
 * Exercises the live room's features end to end. The inherited RoomFixture supplies the opened
 * room (activity, controller, anchor), the backend and the viewerSocket field; each test acts as
 * the anchor in the UI, while viewers act over chat sockets or through messages the server pushes
 * into the room. Checks read the chat list as "nick content" rows through room.rows(), along with
 * dialogs, popups, toasts, floating windows and the room state the server stores. Most effects are
 * asynchronous, so tests wait with await, awaitRows or awaitToast, and awaitRows counts are
 * running totals that include the line shown when a viewer joins.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.message;

import static com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.presentation.model.dto.BanBeanList;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseMBeanList;
import com.mireto.feiyunlu.tv.presentation.model.dto.UserInfo;
import com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.view.adapters.BanListAdapter;
import com.mireto.feiyunlu.tv.presentation.view.adapters.HouseMListAdapter2;
import com.mireto.feiyunlu.tv.presentation.view.fragements.rank.RankContainerActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;
import io.socket.client.Socket;

/** The live room's jobs, each from MainMessageActivity as the program opens it, against the backend and its chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest extends LiveRoom.RoomFixture {

    @Test
    public void chatShowsEveryKindOfMessageWithTheUnreadBadgeAndEchoesTheAnchor() throws Exception {
        // The room is keyed by the anchor's user id, both on the server and in its chat.
        String roomId = room.anchor.getUser_id();
        // the room joined its chat with the anchor's room, user and token
        assertEquals(Arrays.asList(roomId), server.chatMembers(roomId));
        Backend.Account viewer = server.addUser("13900000001", "secret1", "观众甲");
        List<String> heard = LiveRoom.synced();
        viewerSocket = room.viewer(viewer, heard);
        viewerSocket.emit("message", LiveRoom.chat(viewer, "主播好"));
        // Two rows: the viewer's join line, then the chat line.
        room.awaitRows(2);
        Map<String, Object> system = LiveRoom.message(2, roomId);
        system.put("user_nick", "系统公告");
        system.put("content", "今晚有活动");
        server.sendToRoom(roomId, system);
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "1", "鲜花", 1));
        Map<String, Object> icon = LiveRoom.message(8, roomId);
        icon.put("user_nick", "观众甲");
        icon.put("content", "开通了守护");
        icon.put("content_icon", server.baseUrl() + "img/guard.png");
        server.sendToRoom(roomId, icon);
        // As the expected rows below show, types 9, 6, 10 and 11 render as banned, unbanned, made
        // manager and manager removed, each naming target_nick.
        for (int type : new int[]{9, 6, 10, 11}) {
            Map<String, Object> m = LiveRoom.message(type, roomId);
            m.put("user_id", viewer.user_id);
            m.put("target_nick", "观众甲");
            server.sendToRoom(roomId, m);
        }
        // Nine rows: join, chat, announcement, gift, icon line, and the four status lines.
        room.awaitRows(9);
        assertEquals(Arrays.asList(
                "系统消息 观众甲进入了直播间",
                "观众甲 主播好",
                "系统公告 今晚有活动",
                "观众甲 送给主播鲜花",
                "观众甲 观众甲开通了守护",
                "系统消息 观众甲被禁言了",
                "系统消息 观众甲被解除了禁言",
                "系统消息 观众甲被设为房管",
                "系统消息 观众甲被取消了房管"), room.rows());
        // at the end of the list new lines scroll into view; scrolled up, they count on the badge
        assertEquals(View.GONE, room.activity.findViewById(R.id.rl_unread).getVisibility());
        // Twenty more announcements arrive while the list is at its end, so they scroll into view
        // without raising the badge: 29 rows.
        for (int i = 0; i < 20; i++) {
            system.put("content", "公告" + i);
            server.sendToRoom(roomId, system);
        }
        room.awaitRows(29);
        ListView list = room.activity.findViewById(R.id.msg_main_content_list);
        // Scrolling to the top is what makes the next lines count as unread.
        list.setSelection(0);
        LiveRoom.await(() -> list.getFirstVisiblePosition() == 0);
        viewerSocket.emit("message", LiveRoom.chat(viewer, "有人吗"));
        viewerSocket.emit("message", LiveRoom.chat(viewer, "有人吗?"));
        room.awaitRows(31);
        TextView unread = room.activity.findViewById(R.id.tv_unread);
        assertEquals(View.VISIBLE, room.activity.findViewById(R.id.rl_unread).getVisibility());
        // Only the two chats that arrived while scrolled up are counted, not the earlier 20.
        assertEquals("2", unread.getText().toString());
        room.clickInRoom(R.id.rl_unread);
        LiveRoom.await(() -> room.activity.findViewById(R.id.rl_unread).getVisibility() == View.GONE);
        // The badge jumps to the end: 31 rows, so the last visible position is 30.
        assertEquals(30, list.getLastVisiblePosition());

        // the anchor's own message: sent from the input, echoed by the server to the room
        room.clickInRoom(R.id.bottom_menu_icon1_container);
        // The first menu icon opens the text input, and sending hides it again.
        assertEquals(View.VISIBLE, room.activity.findViewById(R.id.video_sent_net_container).getVisibility());
        ((EditText) room.activity.findViewById(R.id.sent_dm_et)).setText("欢迎大家");
        room.clickInRoom(R.id.video_sent_btn);
        assertEquals(View.GONE, room.activity.findViewById(R.id.video_sent_net_container).getVisibility());
        // The row comes from the server's echo to the room, not from the input directly.
        await(() -> room.rows().contains("主播小明 欢迎大家"));
        // The viewer's socket also received the anchor's line.
        await(() -> heard.toString().contains("欢迎大家"));
    }

    @Test
    public void theShieldPopupHidesAndShowsChatGiftsAndSystemLines() throws Exception {
        String roomId = room.anchor.getUser_id();
        Backend.Account viewer = server.addUser("13900000001", "secret1", "观众甲");
        viewerSocket = room.viewer(viewer, LiveRoom.synced());
        viewerSocket.emit("message", LiveRoom.chat(viewer, "主播好"));
        room.awaitRows(2);
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "1", "鲜花", 1));
        room.awaitRows(3);

        room.clickInRoom(R.id.bottom_menu_icon2_container);
        // The second menu icon opens the shield popup, found as the application's latest popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View shield = popup.getContentView();
        assertTrue(shield.findViewById(R.id.id_pingbi_chat).performClick());
        // Shielding chat removes chat lines already shown; the join and gift lines stay.
        assertEquals(Arrays.asList("系统消息 观众甲进入了直播间", "观众甲 送给主播鲜花"), room.rows());
        assertTrue(shield.findViewById(R.id.id_pingbi_gift).performClick());
        assertTrue(shield.findViewById(R.id.id_pingbi_sysmsg).performClick());
        assertTrue(room.rows().isEmpty());
        // while shielded, a new chat line stays out of the list
        viewerSocket.emit("message", LiveRoom.chat(viewer, "还在吗"));
        // The server has stored the line; the 300 ms pause and idle give its delivery time to
        // reach the main thread, so an empty list means it was held back.
        await(() -> server.roomMessages(roomId).toString().contains("还在吗"));
        Thread.sleep(300);
        LiveRoom.idle();
        assertTrue(room.rows().isEmpty());

        assertTrue(shield.findViewById(R.id.id_pingbi_chat).performClick());
        // Unshielding brings back both chat lines, including the one received while shielded.
        assertEquals(Arrays.asList("观众甲 主播好", "观众甲 还在吗"), room.rows());
        assertTrue(shield.findViewById(R.id.id_pingbi_gift).performClick());
        assertTrue(shield.findViewById(R.id.id_pingbi_sysmsg).performClick());
        // Four rows: join, gift and the two chat lines.
        assertEquals(4, room.rows().size());
    }

    @Test
    public void aGiftOfSeveralPiecesShowsAsThatManyLines() throws Exception {
        String roomId = room.anchor.getUser_id();
        Backend.Account viewer = server.addUser("13900000001", "secret1", "观众甲");
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "1", "鲜花", 3));
        // A gift of 3 pieces gives three rows, the second and third marked x2 and x3.
        room.awaitRows(3);
        assertEquals(Arrays.asList("观众甲 送给主播鲜花", "观众甲 送给主播鲜花 x2", "观众甲 送给主播鲜花 x3"),
                room.rows());
    }

    @Test
    public void rocketAndPlaneBannersPlayInTheTickerWindow() {
        String roomId = room.anchor.getUser_id();
        Backend.Account viewer = server.addUser("13900000001", "secret1", "观众甲");
        // the room goes to the background: the floating ticker window shows
        room.controller.pause().stop();
        // frames run as the clock goes on (not each animation at once)
        ShadowChoreographer.setPaused(true);
        // LiveRoom.window returns the floating window that holds that id, which shows once the
        // room is in the background.
        View ticker = LiveRoom.window(R.id.flow_special_anim_container);
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "7", "火箭", 1));
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "6", "飞机", 1));
        View banner = ticker.findViewById(R.id.flow_special_anim_container);
        await(() -> banner.getVisibility() == View.VISIBLE);
        // The nick is shown with a trailing space.
        assertEquals("观众甲 ", text(banner, R.id.anim_flow_user_nike));
        assertEquals("送给主播一个火箭", text(banner, R.id.anim_flow_gift_content));
        // The rocket, sent first, plays first with only its own icon visible.
        assertEquals(View.VISIBLE, banner.findViewById(R.id.anim_flow_hj_icon).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.anim_flow_fj_icon).getVisibility());
        // the rocket holds for 12 s in all, then the plane follows
        await(() -> "送给主播飞机".equals(text(banner, R.id.anim_flow_gift_content)), 500);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.anim_flow_fj_icon).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.anim_flow_hj_icon).getVisibility());
        // After the plane the banner is hidden as INVISIBLE, not GONE.
        await(() -> banner.getVisibility() == View.INVISIBLE, 500);
    }

    @Test
    public void theOnlineCountIsShownAndRefreshed() throws Exception {
        TextView online = room.activity.findViewById(R.id.online_perple_tv);
        // The count starts at 0 before any viewer joins.
        assertEquals("在线人数:0", online.getText().toString());
        viewerSocket = room.viewer(server.addUser("13900000001", "secret1", "观众甲"), LiveRoom.synced());
        // polled every 30 s
        await(() -> "在线人数:1".equals(online.getText().toString()), 1000);
    }

    @Test
    public void managersAreAppointedFromAMessageListedAndCancelledTogether() throws Exception {
        String roomId = room.anchor.getUser_id();
        Backend.Account first = server.addUser("13900000001", "secret1", "观众甲");
        Backend.Account second = server.addUser("13900000002", "secret2", "观众乙");
        List<String> heard = LiveRoom.synced();
        viewerSocket = room.viewer(first, heard);
        viewerSocket.emit("message", LiveRoom.chat(first, "我来当房管"));
        Socket other = room.viewer(second, LiveRoom.synced());
        other.emit("message", LiveRoom.chat(second, "我也来"));
        // Four rows: each viewer's join line and chat line.
        room.awaitRows(4);
        for (Backend.Account viewer : new Backend.Account[]{first, second}) {
            room.tapMessage(viewer.nick + " 我");
            Dialog manage = LiveRoom.dialog();
            assertEquals(Arrays.asList(viewer.nick, "设为房管", "禁言", "取消"), LiveRoom.texts(manage));
            // The toast count is taken before the click so awaitToast waits for a new toast rather
            // than matching an old one.
            int toasts = ShadowToast.shownToastCount();
            LiveRoom.clickIn(manage, R.id.tv_set_cancel_h);
            LiveRoom.awaitToast(toasts, "任命房管成功");
            await(() -> room.rows().contains("系统消息 " + viewer.nick + "被设为房管"));
        }
        // Both appointments reached the server's room record.
        assertEquals(2, server.getRoom(roomId).admins.size());
        // The first viewer's socket also got the appointment message of type 10.
        await(() -> heard.toString().contains("\"type\":10"));

        // The third menu icon opens the manager list dialog.
        room.clickInRoom(R.id.bottom_menu_icon3_container);
        Dialog list = LiveRoom.dialog();
        assertEquals("管理房管", LiveRoom.texts(list).get(0));
        LiveRoom.listItem(list, R.id.house_listview, "观众甲").performClick();
        // the list reloaded with the same managers starts with none chosen
        HouseMListAdapter2 managers = (HouseMListAdapter2) ((ListView) list.findViewById(R.id.house_listview)).getAdapter();
        // Item 0 holds the list of managers; feeding it back reloads the same data, which starts
        // with nobody chosen.
        managers.updataDatas(((HouseMBeanList) managers.getItem(0)).getDatas());
        LiveRoom.listItem(list, R.id.house_listview, "观众甲").performClick();
        // Both managers are chosen, so one cancel removes them together.
        LiveRoom.listItem(list, R.id.house_listview, "观众乙").performClick();
        LiveRoom.clickIn(list, R.id.tv_h_cancel_l);
        await(() -> "取消房管成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's admin list is empty after the single cancel.
        assertTrue(server.getRoom(roomId).admins.isEmpty());
        await(() -> room.rows().contains("系统消息 观众甲被取消了房管") && room.rows().contains("系统消息 观众乙被取消了房管"));
        // the room's list follows
        room.clickInRoom(R.id.bottom_menu_icon3_container);
        // Reopened, the list asks again and shows no managers.
        assertEquals(0, ((ListView) LiveRoom.dialog().findViewById(R.id.house_listview)).getAdapter().getCount());
        // This second socket is local to the test, so it is closed here.
        other.disconnect();
    }

    @Test
    public void viewersAreBannedForAnHourADayOrEverListedAndReleased() throws Exception {
        String roomId = room.anchor.getUser_id();
        Backend.Account[] viewers = {
                server.addUser("13900000001", "secret1", "观众甲"),
                server.addUser("13900000002", "secret2", "观众乙"),
                server.addUser("13900000003", "secret3", "观众丙")};
        // Button i goes with seconds[i]: 3600 for an hour, 86400 for a day, 1296000 for the
        // permanent ban.
        int[] buttons = {R.id.tv_ban_onehour, R.id.tv_ban_oneday, R.id.tv_ban_ever};
        long[] seconds = {3600, 86400, 1296000};
        List<String> heard = LiveRoom.synced();
        viewerSocket = room.viewer(viewers[0], heard);
        for (int i = 0; i < 3; i++) {
            server.sendToRoom(roomId, LiveRoom.gift(viewers[i], roomId, "1", "鲜花", 1));
        }
        // Four rows: the connected viewer's join line and the three gift lines.
        room.awaitRows(4);
        for (int i = 0; i < 3; i++) {
            Backend.Account viewer = viewers[i];
            room.tapMessage(viewer.nick + " 送给主播鲜花");
            // Tapping a viewer's line opens the manage dialog, and its ban button opens the ban
            // dialog.
            LiveRoom.clickIn(LiveRoom.dialog(), R.id.tv_ban);
            Dialog ban = LiveRoom.dialog();
            assertEquals(Arrays.asList(viewer.nick, "禁言1小时", "禁言1天", "永久禁言", "取消"), LiveRoom.texts(ban));
            long before = System.currentTimeMillis();
            int toasts = ShadowToast.shownToastCount();
            LiveRoom.clickIn(ban, buttons[i]);
            LiveRoom.awaitToast(toasts, "禁言成功");
            await(() -> room.rows().contains("系统消息 " + viewer.nick + "被禁言了"));
            // The ban entry's second element is its end time in milliseconds.
            long until = (Long) server.getRoom(roomId).bans.get(viewer.user_id)[1];
            // The end must lie the ban's length after the click: for the hour, between before +
            // 3,600,000 and now + 3,600,000.
            assertTrue(until >= before + seconds[i] * 1000 && until <= System.currentTimeMillis() + seconds[i] * 1000);
        }
        // the server refuses a banned viewer's message
        viewerSocket.emit("message", LiveRoom.chat(viewers[0], "我被禁言了吗"));
        // The server answers the banned viewer's socket and does not store the line.
        await(() -> heard.toString().contains("你已被禁言"));
        assertFalse(server.roomMessages(roomId).toString().contains("我被禁言了吗"));

        // The sixth menu icon opens the ban list dialog.
        room.clickInRoom(R.id.bottom_menu_icon6_container);
        Dialog list = LiveRoom.dialog();
        assertEquals("禁言管理", LiveRoom.texts(list).get(0));
        assertEquals(Arrays.asList("观众甲", "观众乙", "观众丙"), LiveRoom.listTexts(list));
        LiveRoom.listItem(list, R.id.house_listview, "观众甲").performClick();
        // the list reloaded with the same viewers starts with none chosen, and a tap chooses again
        BanListAdapter banned = (BanListAdapter) ((ListView) list.findViewById(R.id.house_listview)).getAdapter();
        // The adapter's first two items each hold part of the banned list; joined, they form the
        // same viewers for the reload.
        List<UserInfo> same = new ArrayList<>(((BanBeanList) banned.getItem(0)).getDatas());
        same.addAll(((BanBeanList) banned.getItem(1)).getDatas());
        banned.updataDatas(same);
        LiveRoom.listItem(list, R.id.house_listview, "观众甲").performClick();
        // After the reload, a single tap chooses the row again.
        assertTrue(banned.getCheckBean().isCheck());
        int toasts = ShadowToast.shownToastCount();
        LiveRoom.clickIn(list, R.id.tv_h_cancel_l);
        LiveRoom.awaitToast(toasts, "解除禁言成功");
        await(() -> room.rows().contains("系统消息 观众甲被解除了禁言"));
        // Unbanning removes the server's ban entry, so the viewer's next chat shows again.
        assertFalse(server.getRoom(roomId).bans.containsKey(viewers[0].user_id));
        viewerSocket.emit("message", LiveRoom.chat(viewers[0], "我又能说话了"));
        await(() -> room.rows().contains("观众甲 我又能说话了"));
        room.clickInRoom(R.id.bottom_menu_icon6_container);
        // Reopened, the list holds only the two viewers still banned.
        assertEquals(Arrays.asList("观众乙", "观众丙"), LiveRoom.listTexts(LiveRoom.dialog()));
    }

    @Test
    public void fansAreCalledWithATextAfterTheCountdownOnceADay() {
        String roomId = room.anchor.getUser_id();
        // The eighth menu icon opens the call-fans dialog with a 599-second countdown.
        room.clickInRoom(R.id.bottom_menu_icon8_container);
        await(() -> LiveRoom.texts(LiveRoom.dialog()).contains("开始召唤(599s)"));
        Dialog dialog = LiveRoom.dialog();
        assertEquals(Arrays.asList("召唤老铁", "开播满10分钟后才可以召唤老铁", "倒计时结束后自动召唤", "开始召唤(599s)"),
                LiveRoom.texts(dialog));
        // calling waits for the countdown
        LiveRoom.clickIn(dialog, R.id.call_fans_dialog_calling);
        // Clicking during the countdown sends nothing, so the server's call day stays empty.
        assertEquals("", server.getRoom(roomId).call_fans_day);
        LiveRoom.advance(Duration.ofSeconds(299));
        // After 299 s the countdown reads 300 s.
        assertTrue(LiveRoom.texts(dialog).contains("开始召唤(300s)"));
        LiveRoom.advance(Duration.ofSeconds(300));
        // 299 + 300 = 599 s ends the countdown; the dialog then asks for the text and the button
        // drops its timer.
        assertEquals(Arrays.asList("召唤老铁", "输入召唤老铁的内容", "倒计时结束后自动召唤", "开始召唤"), LiveRoom.texts(dialog));
        ((EditText) dialog.findViewById(R.id.call_fans_dialog_content)).setText("今晚八点开黑，速来");
        LiveRoom.clickIn(dialog, R.id.call_fans_dialog_calling);
        await(() -> "已邀请所有粉丝前来捧场".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the text typed into the dialog.
        assertEquals("今晚八点开黑，速来", server.getRoom(roomId).call_fans_content);

        // the server's check answers "already today" with its reason
        room.clickInRoom(R.id.bottom_menu_icon8_container);
        await(() -> LiveRoom.texts(LiveRoom.dialog()).contains("今天已经召唤过粉丝了，明天再来吧"));
        // and the text is kept for the next time
        assertEquals("今晚八点开黑，速来",
                ((EditText) LiveRoom.dialog().findViewById(R.id.call_fans_dialog_content)).getText().toString());
    }

    @Test
    public void theEventCountsPumpkinsFromGiftsAndOpensARedEnvelope() {
        String roomId = room.anchor.getUser_id();
        View strip = room.activity.findViewById(R.id.weenview_container);
        // The strip shows once the room has loaded the event's status.
        await(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals("南瓜", text(strip, R.id.ween_title_main));
        assertEquals("收到:0", text(strip, R.id.ween_main_receive_count));

        Backend.Account viewer = server.addUser("13900000001", "secret1", "观众甲");
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "31", "南瓜", 10));
        await(() -> "收到:10".equals(text(strip, R.id.ween_main_receive_count)));
        // Ten pumpkins count 10 received and give ten rows, one for each piece.
        assertEquals(10, room.rows().size());

        assertTrue(strip.performClick());
        Dialog dialog = LiveRoom.dialog();
        assertEquals(Arrays.asList("万圣节南瓜活动", "每收到10个南瓜可发一个红包", "已收到南瓜:10个", "已开启红包:0个",
                "剩余红包:1个", "发红包", "关闭"), LiveRoom.texts(dialog));
        LiveRoom.clickIn(dialog, R.id.dialog_ween_start_happy);
        await(() -> "红包已发出".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The server records the envelope as used, and the dialog closes on success.
        assertEquals(1, server.getRoom(roomId).used_hongbao);
        await(() -> room.rows().contains("主播小明 主播小明发了一个南瓜红包"));
        // the status is asked again: no envelope left
        assertTrue(strip.performClick());
        await(() -> LiveRoom.texts(LiveRoom.dialog()).contains("剩余红包:0个"));
        assertTrue(LiveRoom.texts(LiveRoom.dialog()).contains("已开启红包:1个"));
    }

    @Test
    public void titleAndGameAreChangedDuringTheLiveWithTheDrawersTags() {
        String roomId = room.anchor.getUser_id();
        room.clickInRoom(R.id.title_game);
        Dialog dialog = LiveRoom.dialog();
        // Choosing the game closes the edit dialog and opens the tag drawer in its place.
        LiveRoom.clickIn(dialog, R.id.updata_info_game_container);
        assertFalse(dialog.isShowing());
        DrawerLayout drawer = room.activity.findViewById(R.id.drawerlayout);
        room.awaitDrawn(() -> drawer.isDrawerOpen(Gravity.END));
        // the custom row, then the hot games from the server, two a row
        ListView tags = room.activity.findViewById(R.id.index_game_list);
        // Five adapter rows; row 1 is the recent-games row holding its label and the recent game.
        assertEquals(1 + 1 + 3, tags.getAdapter().getCount());
        assertEquals(Arrays.asList("最近使用", "王者荣耀"), StartApp.visibleTexts(tags.getChildAt(1)));
        assertTrue(StartApp.visibleTexts(tags).containsAll(Arrays.asList("王者荣耀", "和平精英", "原神")));
        assertTrue(LiveRoom.findText(tags, "原神").performClick());
        // Picking a tag closes the drawer and opens a new edit dialog.
        room.awaitDrawn(() -> !drawer.isDrawerOpen(Gravity.END) && ShadowDialog.getLatestDialog() != dialog);
        Dialog edit = LiveRoom.dialog();
        assertEquals("原神", ((TextView) edit.findViewById(R.id.updata_info_game)).getText().toString());
        ((EditText) edit.findViewById(R.id.updata_info_title)).setText("原神深渊满星");
        LiveRoom.clickIn(edit, R.id.tv_yes);
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming saves the title and game on the server and shows the game on the room's tag.
        assertEquals("原神深渊满星", server.getRoom(roomId).title);
        assertEquals("原神", server.getRoom(roomId).game_name);
        assertEquals("原神", ((TextView) room.activity.findViewById(R.id.game_tag)).getText().toString());
        // the drawer now offers it among the recent games
        assertEquals(1 + 1 + 3, tags.getAdapter().getCount());
        assertEquals(Arrays.asList("最近使用", "王者荣耀", "原神"),
                StartApp.visibleTexts(tags.getAdapter().getView(1, null, tags)));
    }

    @Test
    public void theBackgroundIsChangedToAPictureAndBackToTheDefault() throws Exception {
        String key = "main_message_bg_key" + room.anchor.getUser_id();
        ImageView background = room.activity.findViewById(R.id.message_background);
        // The background starts from its default resource.
        assertEquals(R.mipmap.landscaple_loading, shadowOf(background.getDrawable()).getCreatedFromResId());
        room.clickInRoom(R.id.bottom_menu_icon5_container);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(R.id.picture_storage).performClick());
        // the gallery answers with a picture, then the system crop writes its output
        ShadowActivity.IntentForResult pick = shadowOf(room.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 90 by 60 picture returned from the gallery leads to a crop request for that picture.
        File picture = LiveRoom.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 90, 60);
        shadowOf(room.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(room.activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // The crop writes to the output Uri it names; a 45 by 30 file is put there before the
        // result comes back.
        Uri output = crop.intent.getParcelableExtra("output");
        LiveRoom.jpeg(new File(output.getPath()), 45, 30);
        shadowOf(room.activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The saved path is the crop's output, kept under a key that includes the anchor's id.
        assertEquals(output.getPath(), PreferencesUtils.loadPrefString(room.activity, key, null));
        await(() -> background.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth() == 45);

        room.clickInRoom(R.id.bottom_menu_icon5_container);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(R.id.default_bg).performClick());
        // The default choice restores the resource and removes the saved path.
        assertEquals(R.mipmap.landscaple_loading, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertEquals(null, PreferencesUtils.loadPrefString(room.activity, key, null));
    }

    @Test
    public void theShareDialogCopiesTheLinkAndSharesToInstalledClients() {
        String link = server.baseUrl() + "m/" + room.anchor.getUser_id();
        room.clickInRoom(R.id.bottom_menu_icon4_container);
        Dialog dialog = LiveRoom.dialog();
        LiveRoom.clickIn(dialog, R.id.share_to_copy_container);
        assertEquals("复制内容到粘贴板", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) room.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = "正在直播" + TagCache.getInstance().getCurrentTag().getName() + "：" + TagCache.getInstance().getTitle() + "，快来围观吧";
        // The copied text is the live line built from the current tag and title, then a newline
        // and the room's link.
        assertEquals(content + "\n" + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // WeChat is not installed: the dialog stays for another choice
        int shared = ShareAction.SHARED.size();
        room.clickInRoom(R.id.bottom_menu_icon4_container);
        dialog = LiveRoom.dialog();
        LiveRoom.clickIn(dialog, R.id.share_to_wx_container);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Without the client installed, nothing is shared and the dialog stays open.
        assertEquals(shared, ShareAction.SHARED.size());
        // QQ is
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the client's package lets the next share go ahead, closing the dialog.
        shadowOf(room.activity.getPackageManager()).installPackage(qq);
        LiveRoom.clickIn(dialog, R.id.share_to_qq_container);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        String share = ShareAction.SHARED.get(shared);
        // The recorded share joins its parts with " | "; the last part is cut off before
        // comparing.
        assertEquals("QQ | 主播小明正在直播 | " + content + " | " + link, share.substring(0, share.lastIndexOf(" | ")));
    }

    @Test
    public void theRankPanelShowsTheWeekAndTotalTabsFromTheServer() {
        String roomId = room.anchor.getUser_id();
        Backend.Account viewer = server.addUser("13900000001", "secret1", "观众甲");
        server.sendToRoom(roomId, LiveRoom.gift(viewer, roomId, "6", "飞机", 10));
        // Ten rows, one for each piece of the gift.
        room.awaitRows(10);
        room.clickInRoom(R.id.rank);
        Intent open = shadowOf(room.activity).getNextStartedActivity();
        // The panel is built from the intent the room started, so it gets what the room passed.
        RankContainerActivity panel = Robolectric.buildActivity(RankContainerActivity.class, open).setup().get();
        ViewPager pager = panel.findViewById(R.id.play_rank_container_viewpager);
        // ranks 1 to 3 show medals: name, id, amount
        List<String> week = Arrays.asList("观众甲", viewer.user_id, "1.0万", "路人甲", "20001", "5000", "小透明", "20002", "660");
        // Nine texts for ranks 1 to 3, three each; this viewer's gifts show as "1.0万".
        await(() -> LiveRoom.rankRows(pager, 0).equals(week));
        assertTrue(panel.findViewById(R.id.tv_month_rank).performClick());
        List<String> total = Arrays.asList("观众甲", viewer.user_id, "1.0万", "路人甲", "20001", "7000", "小透明", "20002", "660");
        // The total tab differs only in the second rank's amount.
        await(() -> LiveRoom.rankRows(pager, 1).equals(total));
        // The chosen tab's text is shown in that color.
        assertEquals(Color.parseColor("#ff4646"), ((TextView) panel.findViewById(R.id.tv_month_rank)).getCurrentTextColor());
    }

    /**
     * Reads a TextView's text under any parent view, such as a banner or a strip.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
