/*
 * Shared base for the home screen's tests: before each test it clears app singletons, starts a
 * fresh backend and stores a logged-in user, and after it stops the server and empties the record
 * of started services. Helpers act as a user would, with clicks and back presses followed by 640
 * ms of main-looper frames so drawer slides can finish. Others read results back from views, shown
 * dialogs, window-manager windows and services started on the shadow application. The tag-drawer
 * helpers read rows through the list adapter rather than from laid-out children. awaitService
 * keeps unmatched intents in STARTED across calls, so a later wait in the same test can still find
 * them.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.index;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.widgets.ZzStateView;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.LocalImg.NetImageCacheManager;
import com.mireto.feiyunlu.tv.presentation.presenter.nettest.NetTestManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.ServerLineCache;
import com.mireto.feiyunlu.tv.presentation.presenter.systemmessage.CheckRedDotPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * What the home screen's tests share: a server with a stored user for each test, and helpers for
 * opening the screen, its drawer, dialogs, going live.
 */
abstract class IndexScreens {

    /**
     * The backend started for this test, stopped in tearDown.
     */
    Backend server;
    /**
     * The user StartApp stored against this server, so the app starts logged in.
     */
    User user;
    /**
     * The server's own record of that user, looked up by id; get reads its user_id and
     * user_verify.
     */
    Backend.Account account;

    /**
     * The order matters: singletons are dropped before the server starts, so none keeps an earlier
     * server's address, and the user can only be stored once the server is running.
     */
    @Before
    public void setUp() {
        freshSingletons();
        server = TestBackend.start();
        user = StartApp.storeUser(server);
        account = server.userById(user.getUser_id());
    }

    @After
    public void tearDown() {
        // STARTED is static, so without clearing it one test's service intents would still be
        // there for the next test's awaitService.
        server.stop();
        STARTED.clear();
    }

    /**
     * Drops the app's singletons that an earlier test built: they keep that test's context (the
     * room caches) or its server's address (the red-dot and image checks); a new process starts
     * without them too.
     */
    static void freshSingletons() {
        // Each name must match that class's static field exactly, including NetTestManager's
        // capitalised Instance; ReflectionHelpers fails on a field it cannot find.
        ReflectionHelpers.setStaticField(TagCache.class, "instance", null);
        ReflectionHelpers.setStaticField(ServerLineCache.class, "instance", null);
        ReflectionHelpers.setStaticField(NetTestManager.class, "Instance", null);
        ReflectionHelpers.setStaticField(CheckRedDotPresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(NetImageCacheManager.class, "cacheManager", null);
    }

    /**
     * Home as the splash opens it, with its profile reply in (the start checks read it; the reply
     * marks the start button with a tag) and its push-line reply in (one still on its way would
     * overwrite a line the test chose meanwhile, faster than any user could).
     */
    static IndexActivity openHome() {
        // The cast fails if the splash leads anywhere but the home screen.
        IndexActivity home = (IndexActivity) StartApp.followSplash();
        ZzStateView lines = home.findViewById(R.id.index_server_line_state_view);
        // The line view counts as settled in either state, so a failed line request ends the wait
        // too instead of hanging it.
        TestBackend.await(() -> home.findViewById(R.id.index_start_recorder_btn).getTag() != null
                && (lines.getCurrentState() == ZzStateView.NetState.CONTENT
                || lines.getCurrentState() == ZzStateView.NetState.LOADERROR));
        return home;
    }

    static String text(Activity screen, int id) {
        // The id must name a TextView or a subclass of it, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user leaves the screen and comes back. */
    static void resume(Activity screen) {
        // Only onPause and onResume run, so the screen never reaches onStop in between.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    static void click(Activity screen, int id) {
        // performClick returns true only when a click listener ran, so clicking a view with no
        // listener fails the test.
        assertTrue(screen.findViewById(id).performClick());
        frames(screen);
    }

    static void back(Activity screen) {
        // Only the key-down event is sent, with no key-up, and frames then run so a closing drawer
        // can settle.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(screen);
    }

    /** Runs frames for a while, so the drawer's slide (driven from computeScroll) ends. */
    static void frames(Activity screen) {
        View drawer = screen.findViewById(R.id.drawerlayout);
        // Each of the 40 steps moves the main looper 16 ms and calls computeScroll by hand, 640 ms
        // in all; the screen must contain a view with the drawerlayout id.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static boolean drawerOpen(IndexActivity home) {
        // The drawer is the one on the END edge; a start-side drawer is not checked.
        return ((DrawerLayout) home.findViewById(R.id.drawerlayout)).isDrawerOpen(GravityCompat.END);
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The fake active network is connected and available, of the given type, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void grant(String permission) {
        // Granted on the application's shadow, so the screen's permission check sees it without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** The latest dialog shown (still showing or not) whose texts include the given one, or null. */
    static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest so the latest match wins; the shown list also holds dialogs
        // already dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (StartApp.visibleTexts(shown.get(i).getWindow().getDecorView()).contains(text)) {
                return shown.get(i);
            }
        }
        return null;
    }

    static void clickIn(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        // Only the main looper is idled, with no frames, since a dialog has no drawer to slide.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the floating windows (those added straight to the window manager). */
    static List<String> floatingTexts() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<String> texts = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            texts.addAll(StartApp.visibleTexts(v));
        }
        return texts;
    }

    /** The rows of the tag drawer as its adapter draws them, each row's visible texts. */
    static List<List<String>> tagRows(IndexActivity home) {
        ListView list = home.findViewById(R.id.index_game_list);
        List<List<String>> rows = new ArrayList<>();
        // getView with a null convertView builds a fresh row each time, so the rows follow the
        // adapter's data even if the list has not laid them out; row 0 is counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(StartApp.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Clicks the tag of that name in the tag drawer's list. */
    static void pickTag(IndexActivity home, String name) {
        ListView list = home.findViewById(R.id.index_game_list);
        ListAdapter adapter = list.getAdapter();
        // Starts at 1 to skip the first row; each row has a left and a right cell, and a hidden
        // cell is skipped even when its text matches.
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (int id : new int[]{R.id.tv_left_item, R.id.tv_right_item}) {
                TextView tv = row.findViewById(id);
                if (tv.getVisibility() == View.VISIBLE && name.equals(tv.getText().toString())) {
                    tv.performClick();
                    frames(home);
                    return;
                }
            }
        }
        // Lists every row's texts in the failure message, so a missing tag shows what was offered
        // instead.
        throw new AssertionError("no tag " + name + " in " + tagRows(home));
    }

    /** Types the title and picks the tag through the drawer. */
    static void titleAndTag(IndexActivity home, String title, String tag) {
        ((EditText) home.findViewById(R.id.index_input_title_edit)).setText(title);
        // Opening the drawer asks for tags; more than one row means rows beyond the first have
        // arrived before pickTag searches them.
        click(home, R.id.index_game_tag_container);
        TestBackend.await(() -> tagRows(home).size() > 1);
        pickTag(home, tag);
    }

    /** Presses start on Wi-Fi with the microphone allowed. */
    static void pressStart(IndexActivity home) {
        // Wi-Fi and the microphone are set first so that the start checks see them when the click
        // runs.
        network(ConnectivityManager.TYPE_WIFI);
        grant(Manifest.permission.RECORD_AUDIO);
        click(home, R.id.index_start_recorder_btn);
    }

    /** Presses start (see pressStart) and returns the LiveService intent that follows. */
    static Intent startLive(IndexActivity home) {
        pressStart(home);
        return awaitService(com.mireto.feiyunlu.tv.module.service.LiveService.class);
    }

    /**
     * Service intents drained from the application but not yet claimed by an awaitService call;
     * emptied in tearDown.
     */
    static final List<Intent> STARTED = new ArrayList<>();

    /** Waits until the app has started that service, and returns its intent. */
    static Intent awaitService(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        TestBackend.await(() -> {
            Intent next;
            // getNextStartedService consumes each intent, so every poll moves all new ones into
            // STARTED before searching.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                STARTED.add(next);
            }
            for (Intent i : STARTED) {
                // The whole list is scanned and the last match kept, so with two intents for the
                // same service the newest is returned.
                if (i.getComponent().getClassName().equals(service.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Only the returned intent is removed; if the app started service A and then LiveService,
        // waiting for LiveService leaves A for a later awaitService(A).
        STARTED.remove(found[0]);
        return found[0];
    }

    /** Waits until the screen has started another one, and returns its class name. */
    static String awaitStarted(Activity screen) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so a second call waits for yet another
        // start.
        TestBackend.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** What another screen of the app would ask the server as this user ("k", "v" pairs). */
    static void get(Backend server, Backend.Account account, String path, String... params) throws Exception {
        // The user's id and verify token go in as they are; only the values of the extra pairs are
        // URL-encoded.
        StringBuilder q = new StringBuilder("?user_id=" + account.user_id + "&user_verify=" + account.user_verify);
        // Pairs are read two at a time and a trailing odd key is dropped: ("a", "b c") adds
        // "&a=b+c".
        for (int i = 0; i + 1 < params.length; i += 2) {
            q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The body is read to its end and thrown away so the request has finished before this
        // returns; openStream throws on an error status, which fails the test.
        try (InputStream in = new URL(server.baseUrl() + path + q).openStream()) {
            while (in.read() >= 0) {
                // the answer is not needed
            }
        }
    }
}
