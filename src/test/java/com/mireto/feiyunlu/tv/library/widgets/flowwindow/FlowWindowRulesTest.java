/*
 * Robolectric tests that drive the live room's floating windows with messages pushed by the test
 * server and with synthetic touches. setUp follows the splash and goes live. It then waits until
 * the anchor is listed among its own room's chat members, and pauses and stops the room activity,
 * so each test starts with only the floating windows to act on. Messages are ordered maps that
 * send tags with the anchor's room id before pushing them. Assertions poll the window views until
 * the expected row appears, and window positions are read from FlowManager's private fields.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.push.LiveRoom;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The rules of the floating windows: the ticker's rows, dragging and placing, the chat window's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoom.ShadowCapture.class)
public class FlowWindowRulesTest extends LiveRoom.Fixture {

    /**
     * Controller returned by goLive, kept so setUp can pause and stop the room activity.
     */
    private ActivityController<MainMessageActivity> room;

    @Before
    public void setUp() {
        StartApp.followSplash();
        room = goLive();
        // Stopping the room only after the anchor has joined the chat room means the messages
        // pushed by later tests go to a room that already has the anchor in it.
        TestBackend.await(() -> server.chatMembers(anchor.getUser_id()).contains(anchor.getUser_id()));
        room.pause().stop();
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException rather than failing the assertion.
     */
    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * Puts room_id into the caller's map in place, so a map that is sent again, as the gift map
     * is, keeps the id and every other field it already had.
     */
    private void send(Map<String, Object> m) {
        m.put("room_id", anchor.getUser_id());
        server.sendToRoom(anchor.getUser_id(), m);
    }

    @Test
    public void theTickerShowsEachKindOfMessageOnItsRow() {
        View ticker = LiveRoom.window(R.id.flow_msg_title_container);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("type", 1);
        chat.put("user_id", "777");
        chat.put("user_nick", "一二三四五六");
        chat.put("content", "你好");
        send(chat);
        // The expected text shows the nickname cut to its first five characters plus "...",
        // followed by ": " and the content.
        TestBackend.await(() -> text(ticker, R.id.flow_common_info_content).contains("一二三四五...: 你好"));

        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("type", 3);
        gift.put("user_id", "777");
        gift.put("user_nick", "小王");
        gift.put("prop_id", "1");
        gift.put("prop_name", "鲜花");
        gift.put("repeat", 3);
        send(gift);
        TestBackend.await(() -> ticker.findViewById(R.id.flow_gift_container).getVisibility() == View.VISIBLE);
        // Only one row is visible at a time: the gift row replaces the chat row.
        assertEquals(View.GONE, ticker.findViewById(R.id.flow_common_info_container).getVisibility());
        assertEquals("小王: ", text(ticker, R.id.flow_user_nike));
        // A repeat of 3 is shown as "x3".
        assertEquals("x3", text(ticker, R.id.flow_gift_repeat));
        assertEquals("送给主播鲜花", text(ticker, R.id.flow_gift_content));

        Map<String, Object> enter = new LinkedHashMap<>();
        enter.put("type", 13);
        enter.put("user_id", "778");
        enter.put("user_nick", "新来的观众朋友");
        send(enter);
        TestBackend.await(() -> ticker.findViewById(R.id.flow_news_container).getVisibility() == View.VISIBLE);
        // The type 13 message switches the ticker to the news row and hides the gift row.
        assertEquals(View.GONE, ticker.findViewById(R.id.flow_gift_container).getVisibility());
        assertEquals("新来的观众朋友", text(ticker, R.id.flow_news_user_nike));
        assertEquals("进入了直播间", text(ticker, R.id.flow_news_content));

        // a rocket while no one is logged in (the login refused meanwhile) is shown on its row too
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // The reused gift map keeps room_id, user_id, user_nick and repeat, so only the prop
        // changes.
        gift.put("prop_id", "7");
        gift.put("prop_name", "火箭");
        send(gift);
        TestBackend.await(() -> ticker.findViewById(R.id.flow_gift_container).getVisibility() == View.VISIBLE);
        assertEquals("送给主播火箭", text(ticker, R.id.flow_gift_content));
    }

    @Test
    public void aDraggedIconStaysWhereItIsDroppedAndTheMenuOpensThere() {
        View icon = LiveRoom.window(R.id.donut_progress);
        // All three events share this down time, so they count as one gesture, with event times 0,
        // 10 and 20 ms after it.
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 260, 0));
        // Moves the finger 200 pixels on each axis, from (10, 260) to (210, 460).
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 210, 460, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 210, 460, 0));
        // a drag is no tap: the menu stays closed
        assertNull(LiveRoom.window(R.id.float_close_container));
        FlowManager flows = FlowManager.getInstance();
        // The private fields are read by name through reflection, so renaming them breaks this
        // test only at run time.
        IFlowWindow iconWindow = org.robolectric.util.ReflectionHelpers.getField(flows, "mIconFlowWindow");
        IFlowWindow menuWindow = org.robolectric.util.ReflectionHelpers.getField(flows, "mMenuWindow");
        assertArrayEquals(new int[]{200, 450}, iconWindow.getLocation());
        LiveRoom.touch(icon);
        // The tap opens the menu at the icon's dropped location.
        assertArrayEquals(new int[]{200, 450}, menuWindow.getLocation());
        LiveRoom.click(R.id.hide_self_btn);
        assertNotNull(LiveRoom.window(R.id.donut_progress));
        // the icon lines up with the menu's right edge
        Context app = RuntimeEnvironment.getApplication();
        // The menu width minus the icon size, in pixels, truncated to int after the subtraction.
        // For example, a menu 300 wide and an icon 80 wide would put the icon at x = 420.
        int shift = (int) (app.getResources().getDimension(R.dimen.dimen_flow_menu_w)
                - app.getResources().getDimension(R.dimen.dimen_flow_progress_wh));
        assertArrayEquals(new int[]{200 + shift, 450}, iconWindow.getLocation());
    }

    @Test
    public void theChatWindowSendsNeitherEmptyTextNorOffline() {
        // Touching the ticker opens the chat window in its place.
        LiveRoom.touch(LiveRoom.window(R.id.flow_msg_title_container));
        View chat = LiveRoom.window(R.id.chat_listview);
        EditText edit = chat.findViewById(R.id.chat_edit);
        // The edit field is still empty here, so the empty-content toast is expected.
        chat.findViewById(R.id.send_message).performClick();
        assertEquals("发送内容不能为空哦", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test makes the app see no connection.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        edit.setText("在吗");
        chat.findViewById(R.id.send_message).performClick();
        assertEquals("当前无网络，不能发送", ShadowToast.getTextOfLatestToast());
        // A refused send leaves the typed text in the field.
        assertEquals("在吗", edit.getText().toString());
        // a tap outside the chat area folds it back into the ticker
        LiveRoom.touch(chat);
        assertNull(LiveRoom.window(R.id.chat_listview));
        assertNotNull(LiveRoom.window(R.id.flow_msg_title_container));
    }
}
