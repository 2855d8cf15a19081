/*
 * Checks the floating windows shown while an anchor's live room is in the background. It uses the
 * server, anchor and helpers of the LiveRoom fixture. Each test first follows the splash and goes
 * live, then waits until the chat server lists the anchor in its own room. Stopping the activity
 * controller sends the room to the background and brings up the windows; restarting it brings the
 * room back. The tests drive the windows through LiveRoom.window, touch and click, and wait for
 * the results with TestBackend.await.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.widgets.progressBar.DonutProgress;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The floating windows of a live show that the anchor left: icon, menu, chat ticker, chat window. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoom.ShadowCapture.class)
public class FlowWindowJobsTest extends LiveRoom.Fixture {

    /**
     * The live room activity's controller, used to move the room through pause, stop, restart and
     * resume.
     */
    private ActivityController<MainMessageActivity> room;

    @Before
    public void setUp() {
        StartApp.followSplash();
        room = goLive();
        // Waits until the server lists the anchor among the room's chat members, so that later
        // chat() messages have a member to reach.
        TestBackend.await(() -> server.chatMembers(anchor.getUser_id()).contains(anchor.getUser_id()));
    }

    /**
     * Builds a type 1 message from a fixed viewer id and adds badge image addresses only when
     * given. The server then sends it to the anchor's room.
     */
    private void chat(String nick, String text, String... badges) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", 1);
        m.put("user_id", "777");
        m.put("user_nick", nick);
        m.put("content", text);
        if (badges.length > 0) {
            m.put("prefixuser_bz", badges);
        }
        m.put("room_id", anchor.getUser_id());
        server.sendToRoom(anchor.getUser_id(), m);
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * Joins every item's content with newlines, so contains() can find a line anywhere in the
     * list.
     */
    private static String contents(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(((MessDto) list.getAdapter().getItem(i)).getContent()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void leavingTheRoomShowsTheIconAndTheChatTickerAndComingBackClosesThem() {
        // Pausing and stopping the room is what brings up the icon and the ticker.
        room.pause().stop();
        assertNotNull(LiveRoom.window(R.id.donut_progress));
        View ticker = LiveRoom.window(R.id.flow_msg_title_container);
        // Before any message arrives, the ticker shows its default text.
        assertEquals("聊天", text(ticker, R.id.flow_common_info_content));
        chat("观众", "主播好");
        // The ticker updates only after the message has gone through the server and the main
        // looper.
        TestBackend.await(() -> text(ticker, R.id.flow_common_info_content).contains("主播好"));
        // a notice wider than the ticker scrolls to and fro
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("type", 2);
        notice.put("user_nick", "群公告");
        // Fifty copies make the notice far wider than the ticker.
        notice.put("content", String.join("", Collections.nCopies(50, "今晚八点开播 ")));
        notice.put("room_id", anchor.getUser_id());
        server.sendToRoom(anchor.getUser_id(), notice);
        // The scroll view's handler field is read by reflection, and a pending message 1 on it is
        // taken to mean the marquee is running.
        Object marquee = ReflectionHelpers.getField(ticker.findViewById(R.id.flow_msg_title_scrollview), "handler");
        TestBackend.await(() -> ((Handler) marquee).hasMessages(1));
        // With the room back in the foreground, both windows must be gone.
        room.restart().resume();
        assertNull(LiveRoom.window(R.id.donut_progress));
        assertNull(LiveRoom.window(R.id.flow_msg_title_container));
        // the closed ticker's marquee stops
        LiveRoom.idle();
        // The idle before this check gives any pending marquee step the chance to run and post
        // again; no such message may be left.
        assertFalse(((Handler) marquee).hasMessages(1));
    }

    @Test
    public void theIconsMenuHidesChatCleansMemorySetsPrivacyAndGoesHome() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        // Sets memory to 1000 free out of 4000 before the room goes to the background. The 75
        // expected below equals (4000 - 1000) / 4000 as a percentage.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        room.pause().stop();

        // Touching the icon replaces it with its menu, so the icon window is gone.
        LiveRoom.touch(LiveRoom.window(R.id.donut_progress));
        assertNull(LiveRoom.window(R.id.donut_progress));
        // The hide entry toggles the chat ticker: the first press removes it and the second brings
        // it back.
        LiveRoom.click(R.id.float_hide_container);
        assertNull(LiveRoom.window(R.id.flow_msg_title_container));
        LiveRoom.click(R.id.float_hide_container);
        assertNotNull(LiveRoom.window(R.id.flow_msg_title_container));

        // Cleaning memory closes the menu, and the icon that comes back must settle on the memory
        // figure.
        LiveRoom.click(R.id.float_recycle_container);
        assertNull(LiveRoom.window(R.id.float_close_container));
        DonutProgress donut = LiveRoom.window(R.id.donut_progress).findViewById(R.id.donut_progress);
        TestBackend.await(() -> {
            // Moves the looper clock on in 100 ms steps, so the timed progress updates run.
            LiveRoom.idle(Duration.ofMillis(100));
            return donut.getProgress() == 75;
        });

        LiveRoom.touch(LiveRoom.window(R.id.donut_progress));
        LiveRoom.click(R.id.float_private_container);
        // The privacy entry changes a label in the live room activity itself, not in a floating
        // window.
        assertEquals("私密中(300)", ((TextView) room.get().findViewById(R.id.privateModel)).getText().toString());

        // The home entry closes the menu and starts MainMessageActivity.
        LiveRoom.click(R.id.float_home_container);
        assertNull(LiveRoom.window(R.id.float_close_container));
        LiveRoom.awaitStarted(MainMessageActivity.class);
    }

    @Test
    public void theChatWindowShowsTheMessagesAndSendsOne() {
        room.pause().stop();
        chat("观众甲", "第一条");
        View ticker = LiveRoom.window(R.id.flow_msg_title_container);
        TestBackend.await(() -> text(ticker, R.id.flow_common_info_content).contains("第一条"));
        // Touching the ticker swaps it for the chat window.
        LiveRoom.touch(ticker);
        assertNull(LiveRoom.window(R.id.flow_msg_title_container));
        View chat = LiveRoom.window(R.id.chat_listview);
        ListView list = chat.findViewById(R.id.chat_listview);
        // the line that came before the window was first opened is there too
        assertTrue(contents(list).contains("第一条"));
        chat("观众乙", "第二条");
        // The new line must become the last item of the list.
        TestBackend.await(() -> list.getAdapter().getCount() > 0
                && "第二条".equals(((MessDto) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent()));
        // a row bound to a line with a badge and then reused for another keeps the other line's text
        chat("观众丙", "第三条", server.baseUrl() + "img/badge.png");
        TestBackend.await(() -> "第三条".equals(((MessDto) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent()));
        // Empties the image memory cache, so the badge has to be loaded again instead of being
        // taken from memory.
        ImageLoader.getInstance().clearMemoryCache();
        int last = list.getAdapter().getCount() - 1;
        // The last, badged line gets a fresh row, and that row is then reused for the line before
        // it, as a scrolling list would do.
        View row = list.getAdapter().getView(last, null, list);
        list.getAdapter().getView(last - 1, row, list);
        // A separate fresh row for the badged line, used only to tell when its badge load has
        // finished.
        View badged = list.getAdapter().getView(last, null, list);
        TestBackend.await(() -> text(badged, R.id.flow_common_info_content).startsWith("{:"));
        // More looper time, so a late badge result for the reused row would have landed before the
        // check.
        LiveRoom.idle(Duration.ofMillis(100));
        // The reused row must still show the second line, formatted as nickname, colon, space,
        // content.
        assertEquals("观众乙: 第二条", text(row, R.id.flow_common_info_content));
        EditText edit = chat.findViewById(R.id.chat_edit);
        edit.setText("欢迎大家");
        chat.findViewById(R.id.send_message).performClick();
        // Sending clears the field at once, before the server has the message.
        assertEquals("", edit.getText().toString());
        // The sent text is then looked for in the server's record of the room.
        TestBackend.await(() -> server.roomMessages(anchor.getUser_id()).toString().contains("欢迎大家"));
    }
}
