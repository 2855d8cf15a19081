/*
 * Checks RouterActivity, the screen a push notification's intent opens. It reads push_type and the
 * web extras, starts the matching screen for a result, and when that result comes back it
 * finishes. If no other activity was counted as running, it first starts the welcome screen. The
 * app-wide activity count in UiUtils decides between the two, so setUp zeroes it before every
 * test. The backend is the one TestBackend.SharedServer keeps across tests.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.UiUtils;
import com.mireto.feiyunlu.tv.presentation.view.activitys.flash.WelcomeActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.systemmessage.SystemMessageActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The screen a push notification opens: it routes by push_type, then brings the app forward. */
@RunWith(RobolectricTestRunner.class)
public class RouterJobsTest extends TestBackend.SharedServer {

    @Before
    public void setUp() {
        // Without this, activities built by earlier tests in the same process would count as a
        // running app.
        resetActivityCount();
    }

    /**
     * The activity count is kept for the process; tests share one, so each starts from none as a
     * freshly started app does.
     */
    static void resetActivityCount() {
        // Written by reflection on the named static field, so renaming that field in UiUtils
        // breaks this only at run time.
        ReflectionHelpers.setStaticField(UiUtils.class, "sActivityCount", 0);
    }

    /** The intent of a push notification: the router with the push's extras. */
    static Intent push(String type, String url, String name) {
        // The router is targeted explicitly, as the notification would target it. The url and name
        // extras are put even when null, and a route without a page must ignore them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouterActivity.class);
        intent.putExtra("push_type", type);
        intent.putExtra("web_url", url);
        intent.putExtra("web_name", name);
        return intent;
    }

    @Test
    public void webPushOpensThePageThenTheApp() {
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class,
                push(RouterActivity.PUSH_TYPE_WEB, server.baseUrl() + "m/rules", "主播规范")).setup().get();
        // The router starts the page for a result; that result is how it learns the page has
        // closed.
        Intent page = shadowOf(router).getNextStartedActivityForResult().intent;
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The router passes web_url and web_name on under the page's own keys, key_url and
        // key_name.
        assertEquals(server.baseUrl() + "m/rules", page.getStringExtra("key_url"));
        assertEquals("主播规范", page.getStringExtra("key_name"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // Robolectric does not deliver results between activities, so the page's result code and
        // intent are handed to the router by hand.
        shadowOf(router).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // the app was not running: it is started behind the page
        assertEquals(WelcomeActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
    }

    @Test
    public void messagePushOpensTheMessagesOverTheRunningApp() {
        // the app is running: its home screen is open under the router
        Robolectric.buildActivity(Activity.class).setup();
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, push(RouterActivity.PUSH_TYPE_SYSTEM_MESSAGE, null, null)).setup().get();
        Intent messages = shadowOf(router).getNextStartedActivityForResult().intent;
        assertEquals(SystemMessageActivity.class.getName(), messages.getComponent().getClassName());
        // The same intent also sits in the plain started-activity queue and is taken from it here,
        // so the null check below shows that nothing else was started after the result.
        assertEquals(messages, shadowOf(router).getNextStartedActivity());

        Robolectric.buildActivity(SystemMessageActivity.class, messages).setup().get().finish();
        shadowOf(router).receiveResult(messages, Activity.RESULT_CANCELED, null);
        // With the app running, the result only finishes the router; no welcome screen is started.
        assertNull(shadowOf(router).getNextStartedActivity());
        assertTrue(router.isFinishing());
    }

    @Test
    public void pushWithoutTypeOpensNothing() {
        // An empty type matches no route, so the router finishes at once without starting
        // anything.
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, push("", null, null)).setup().get();
        assertTrue(router.isFinishing());
        assertNull(shadowOf(router).getNextStartedActivity());
        // a room push has no screen here either
        RouterActivity room = Robolectric.buildActivity(RouterActivity.class, push(RouterActivity.PUSH_TYPE_ROMM, null, null)).setup().get();
        assertTrue(room.isFinishing());
        assertNull(shadowOf(room).getNextStartedActivity());
    }
}
