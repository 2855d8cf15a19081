/*
 * Opens the system message screen the way the home screen does, against a fresh server and stored
 * user per test, and checks paging, refresh, links and the error and empty states. The helpers
 * reach into the ResultsListView. rows unwraps the header and footer adapter so positions count
 * messages only, while pullDown and scrollToEnd stand in for the gestures that refresh the list
 * and load the next page. Loads finish on other threads, so every count is awaited through
 * TestBackend.await.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.systemmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;
import com.mireto.feiyunlu.tv.library.widgets.ZzStateView;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

/** System messages, opened as the home screen opens them, and the rules of its list. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageJobsTest {

    private Backend server;
    private User user;

    @Before
    public void setUp() {
        // a server per test: the list depends on the messages sent
        server = TestBackend.start();
        // storeUser signs a user in on this server and returns it; emptyListAndFailedLoadWithRetry
        // swaps it for a stale copy and back.
        user = StartApp.storeUser(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the home screen's message icon opens it. */
    static SystemMessageActivity open() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startSystemMessageActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
    }

    static ResultsListView list(Activity screen) {
        return (ResultsListView) screen.findViewById(R.id.system_msg_listview);
    }

    /** The rows (without the list's header and footer). */
    static ListAdapter rows(Activity screen) {
        // The list wraps its rows for the header and footer; unwrapping makes position 0 the first
        // message.
        return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
    }

    static ZzStateView state(Activity screen) {
        return (ZzStateView) screen.findViewById(R.id.netstate);
    }

    static String content(Activity screen, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row.
        View row = rows(screen).getView(position, null, list(screen));
        return ((TextView) row.findViewById(R.id.system_msg_content)).getText().toString();
    }

    /** Pulls the list down from its top and lets go. */
    static void pullDown(ResultsListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves every 30 px from 30 to 390 with growing timestamps, then up at 400,
        // enough drag to pass the refresh threshold.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Scrolls to the list's end and stops there. */
    static void scrollToEnd(ResultsListView list) {
        // The count includes one header and one footer, so count minus 2 is the last message row.
        list.setSelection(list.getCount() - 2);
        // Lets layout settle, then reports the idle scroll state directly, which is when the list
        // decides to load the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void messagesArePagedRefreshedAndOpened() {
        // Together with the two messages the server already holds, this makes 27.
        for (int i = 0; i < 25; i++) {
            server.addSystemMessage("通知 " + i);
        }
        SystemMessageActivity screen = open();
        // The first page holds 20 rows.
        TestBackend.await(() -> rows(screen).getCount() == 20);
        assertEquals(ZzStateView.NetState.CONTENT, state(screen).getCurrentState());
        // the pull-to-refresh header stays folded away until the list is pulled
        shadowOf(Looper.getMainLooper()).idle();
        ResultsListView shown = list(screen);
        // The child index of the first message is the header count minus the first visible
        // position; a top within the divider height means the header takes no space.
        View firstRow = shown.getChildAt(shown.getHeaderViewsCount() - shown.getFirstVisiblePosition());
        assertTrue(firstRow.getTop() <= shown.getDividerHeight());

        server.addSystemMessage("刚刚发出的通知");
        pullDown(list(screen));
        TestBackend.await(() -> content(screen, 0).equals("刚刚发出的通知"));
        // A refresh replaces the first page rather than appending: still 20 rows, with the newest
        // message first.
        assertEquals(20, rows(screen).getCount());

        // the message from data.json with a web link: the last but one of the second page
        scrollToEnd(list(screen));
        // 27 plus the new message makes 28: 20 on the first page and 8 on the second. Position 26
        // is the last but one.
        TestBackend.await(() -> rows(screen).getCount() == 28);
        View row = rows(screen).getView(26, null, list(screen));
        // a row handed back for reuse, as the list does when it scrolls
        row = rows(screen).getView(26, row, list(screen));
        assertEquals(View.VISIBLE, row.findViewById(R.id.system_msg_moreinfo).getVisibility());
        row.findViewById(R.id.system_msg_container).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The link is resolved against the server's base URL.
        assertEquals(server.baseUrl() + "m/rules", web.getStringExtra("key_url"));
        assertEquals("主播规范", web.getStringExtra("key_name"));
    }

    @Test
    public void emptyListAndFailedLoadWithRetry() {
        // a stale token: the first load fails and the error view offers a retry
        User stale = new User();
        stale.setUser_id(user.getUser_id());
        stale.setUser_verify("stale");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateUser(stale);
        SystemMessageActivity screen = open();
        // The stale token makes the first load fail, so the state view switches to its error
        // state.
        TestBackend.await(() -> state(screen).getCurrentState() == ZzStateView.NetState.LOADERROR);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.repeat_again).getVisibility());

        // With the real user restored, the retry loads the two messages the server starts with.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateUser(user);
        screen.findViewById(R.id.repeat_again).performClick();
        TestBackend.await(() -> state(screen).getCurrentState() == ZzStateView.NetState.CONTENT);
        assertEquals(2, rows(screen).getCount());
        // a message without a link: no "more", the row ignores taps
        View plain = rows(screen).getView(1, null, list(screen));
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.system_msg_moreinfo).getVisibility());
        // A row without a link has no click listener.
        assertTrue(!plain.findViewById(R.id.system_msg_container).hasOnClickListeners());
    }

    @Test
    public void aShortPageIsTheLast() {
        SystemMessageActivity screen = open();
        TestBackend.await(() -> rows(screen).getCount() == 2);
        // Two rows are fewer than a page of 20, so the footer says there is no more, and after
        // waiting 500 ms no further page has been loaded.
        scrollToEnd(list(screen));
        assertTrue(StartApp.visibleTexts(list(screen)).contains("没有更多了"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, rows(screen).getCount());
    }

    @Test
    public void withoutUserTheScreenCloses() {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Without a signed-in user the screen finishes as soon as it is set up.
        assertTrue(open().isFinishing());
    }
}
