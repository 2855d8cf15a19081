/*
 * Helpers for Robolectric tests of the live area, built around a Backend test server and the app's
 * own presenters, services and screens. Fixture and RoomFixture wrap each test in JUnit set-up and
 * tear-down: singletons are cleared, a server is started, the anchor is stored, and at the end the
 * show, sockets, room and server are closed. startLive and open both ask the server for a push URL
 * through RoomPresenter, run LiveService by hand, and build MainMessageActivity from the Intent
 * the service started. The test shares the Robolectric application, its main looper and the server
 * with the app. The waiting helpers move the looper's simulated clock forward and sleep briefly in
 * real time so that replies from other threads can land.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.push;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.module.service.LiveService;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewRoomDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.message.DmPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.restart.RestartManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.LiveUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.room.RoomPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Test support for the live jobs: going live as the home screen does it (push URL from the server,
 * LiveService, the live room, the screen-capture permission), the floating windows, and a clean
 * slate of the app's process-wide singletons before each test. An instance is a live room opened
 * from the app's start (open: the splash routes to the home screen, then api/room/set,
 * api/live/start and LiveService, which opens MainMessageActivity), with a viewer on the chat
 * socket and readers of what the room shows.
 */
public final class LiveRoom {


    /**
     * The set-up of a live job's test: fresh singletons, a server and the anchor stored as the
     * logged-in user; at the end the show is stopped.
     */
    public abstract static class Fixture {
        /**
         * The test server, started fresh for each test and stopped by stopShow through stop.
         */
        protected Backend server;
        /**
         * The user StartApp.storeUser saved as logged in; its id keys the server room that
         * lastPush and stop read.
         */
        protected User anchor;

        @Before
        public void startServer() {
            // Runs before the server starts and the user is stored, so the state those two steps
            // create belongs to this test alone.
            resetSingletons();
            server = TestBackend.start();
            anchor = StartApp.storeUser(server);
        }

        @After
        public void stopShow() {
            // Stops the recorder, waits until the server sees no open push, then stops the server
            // and clears the singletons again.
            stop(server, anchor.getUser_id());
        }

        /** Goes live at the high bitrate, as the home screen does, and waits until the server has the push. */
        protected ActivityController<MainMessageActivity> goLive() {
            // true grants the screen capture, and HIGH_DENSITY picks the bitrate that
            // LiveUtils.setVideobitrate writes into the dto.
            ActivityController<MainMessageActivity> room = openRoom(startLive(LiveUtils.HIGH_DENSITY), true);
            // Opening the room only answers the capture request; the push reaches the server
            // later, so this keeps waiting until lastPush finds one.
            TestBackend.await(() -> lastPush(server, anchor.getUser_id()) != null);
            return room;
        }
    }

    /**
     * The set-up of a live room's test: a server and the room opened from the app's start; at the
     * end the viewer's socket, the room, the server and the app's image loader are closed.
     */
    public abstract static class RoomFixture {
        protected Backend server;
        protected LiveRoom room;
        /**
         * The fixture leaves this null; a test that connects a viewer assigns it here so that
         * closeTheRoom disconnects it.
         */
        protected Socket viewerSocket;

        @Before
        public void openTheRoom() {
            // Unlike Fixture, the server starts before the reset, and open stores the anchor
            // itself.
            server = TestBackend.start();
            resetSingletons();
            room = open(server);
        }

        @After
        public void closeTheRoom() {
            // The finally block still stops the server and destroys the image loader if the
            // disconnect or close throws.
            try {
                if (viewerSocket != null) {
                    viewerSocket.disconnect();
                }
                if (room != null) {
                    room.close();
                }
            } finally {
                server.stop();
                endApp();
            }
        }
    }

    /** The system's MediaProjection needs the system server; here a granted capture just exists. */
    @Implements(MediaProjection.class)
    public static class ShadowCapture {
        /**
         * When installed as a shadow, this empty body replaces the real constructor, so a granted
         * capture can build its MediaProjection without a system server.
         */
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl) {
        }
    }

    /** Forgets what earlier tests left in the process-wide singletons of the live area. */
    public static void resetSingletons() {
        // Read by reflection, so the presenter is touched only if one already exists; desotryData
        // runs before the loop below sets the field to null.
        if (ReflectionHelpers.getStaticField(DmPresenter.class, "INSTANCE") != null) {
            // its chat socket too
            DmPresenter.getInstance(RuntimeEnvironment.getApplication()).desotryData();
        }
        // Prefix joined to the first entry of each pair to form the full class name.
        String p = "com.mireto.feiyunlu.tv.";
        // Each pair names a class suffix and the static field that holds its single instance or
        // its last created screen; setting the field to null makes the next use start afresh.
        String[][] fields = {
                {"library.widgets.flowwindow.FlowManager", "INSTANCE"},
                {"presentation.presenter.push.PushManager", "instance"},
                {"presentation.presenter.notifycenter.DiloagFlowNotifyManager", "mInstance"},
                {"presentation.presenter.restart.RestartManager", "Instance"},
                {"presentation.presenter.setting.PushLogPresenter", "instance"},
                {"presentation.presenter.log.PushLogManager", "manager"},
                {"presentation.presenter.message.DmPresenter", "INSTANCE"},
                {"presentation.presenter.message.MessageNotifyManager", "INSTANCE"},
                {"presentation.presenter.room.GetRoomNum", "INSTANCE"},
                {"presentation.presenter.room.HouseManager", "INSTANCE"},
                {"presentation.presenter.room.TagCache", "instance"},
                {"presentation.presenter.ween.WeenManager", "manager"},
                {"presentation.presenter.account.AccountManager", "instance"},
                {"presentation.view.activitys.message.MainMessageActivity", "msgActivity"},
                {"presentation.view.activitys.info.LiveInfoActivity", "instance"},
                {"presentation.view.activitys.index.IndexActivity", "indexActivity"},
        };
        for (String[] f : fields) {
            try {
                // A class missing under this name stops the test with IllegalStateException
                // instead of being skipped.
                ReflectionHelpers.setStaticField(Class.forName(p + f[0]), f[1], null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Puts the restart state back to INIT; stop explains that a leftover state would show a
        // dialog on a later test's home screen.
        ReStartService.RETATESTATE = ReStartService.RestateState.INIT;
        ReflectionHelpers.setStaticField(
                com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils.class, "isPullServer", false);
    }

    /**
     * What the home screen does once the server handed out the push URL (IndexActivity's
     * OnOpenRoomUrlCallback): the dto at the chosen bitrate with that URL to LiveService and to
     * RestartManager. Runs both services' start and returns the Intent LiveService opens the room
     * with.
     */
    public static Intent startLive(int bitrate) {
        Application app = RuntimeEnvironment.getApplication();
        // TagCache and RestartManager get the application before the room URL is requested and the
        // services read them.
        TagCache.getInstance().checkInit(app);
        // the home screen hands RestartManager its context when it is created
        RestartManager.getInstance().checkContext(app);
        // A one-element array lets the anonymous callback hand its result out to this method.
        final NewRoomDto[] room = new NewRoomDto[1];
        new RoomPresenter(app).getRoomUrl(new BaseCallbackPresenter() {
            @Override
            public boolean callbackResult(Object obj) {
                room[0] = (NewRoomDto) obj;
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                // An error reply from getRoomUrl throws AssertionError straight out of the
                // callback.
                throw new AssertionError(code + " " + msg);
            }
        });
        // The reply may come from another thread; TestBackend.await keeps polling until the
        // callback has stored the dto.
        TestBackend.await(() -> room[0] != null);
        LiveScreenDto dto = new LiveScreenDto();
        dto.setGamename("王者荣耀");
        // The bitrate argument sets the dto's video bitrate fields, for example
        // LiveUtils.HIGH_DENSITY as goLive passes it.
        LiveUtils.setVideobitrate(app, dto, bitrate);
        dto.setRtmp_url(room[0].getPush_url().getRtmp());
        dto.setIsRestart(false);
        ActivityUtil.startLiveService(app, dto);
        RestartManager.getInstance().startRestart(dto);
        // Robolectric records started services in call order: startLiveService runs before
        // startRestart, so the first Intent is LiveService's and the second is ReStartService's.
        // Swapping those two calls would swap these Intents.
        Intent live = shadowOf(app).getNextStartedService();
        Intent restart = shadowOf(app).getNextStartedService();
        // Robolectric does not run services on its own; building one and calling startCommand runs
        // onCreate and onStartCommand, here with start ids 1 and 2.
        Robolectric.buildService(LiveService.class, live).create().startCommand(0, 1);
        Robolectric.buildService(ReStartService.class, restart).create().startCommand(0, 2);
        // The activity that LiveService started while handling its command, which openRoom then
        // builds.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the live room with that Intent and answers its screen-capture request. */
    public static ActivityController<MainMessageActivity> openRoom(Intent open, boolean grant) {
        // setup drives the activity through create, start, resume and visible.
        ActivityController<MainMessageActivity> controller = Robolectric.buildActivity(MainMessageActivity.class, open).setup();
        answerCapture(controller.get(), grant);
        return controller;
    }

    /** Answers the screen-capture request the activity made, as the system's dialog does. */
    public static void answerCapture(Activity activity, boolean grant) {
        // Ten simulated milliseconds let the activity run its posted request for screen capture
        // before the request is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The request's Intent tells receiveResult which onActivityResult call gets the answer.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (grant) {
            Bundle token = new Bundle();
            // MediaProjectionManager reads a binder under EXTRA_MEDIA_PROJECTION from the result
            // data, so a fresh Binder is enough to count as a granted capture.
            token.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtras(token));
        } else {
            // Canceled with no data, as when the user refuses the system dialog.
            shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        }
    }

    /** Waits for the app to start this screen (skipping the other screens it started) and returns the Intent. */
    public static Intent awaitStarted(Class<?> screen) {
        final Intent[] found = new Intent[1];
        TestBackend.await(() -> {
            Intent i;
            // Drains the started-activity queue: screens before the match are consumed and no
            // later caller can read them. If none match, the next poll sees only activities
            // started since.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Ends the test's live show and its server: the push is stopped first (and seen closed at the
     * server), so that no event of it reaches a later test; then the singletons are cleared for the
     * tests that follow (a restart state left behind would show its dialog on their home screen).
     */
    public static void stop(Backend server, String anchorId) {
        // The push is stopped first so that none of its events reaches a later test.
        PushManager.getInstance().stopRecorder();
        TestBackend.await(() -> {
            // Each poll runs the main looper, so the work the recorder's stop posted can run.
            shadowOf(Looper.getMainLooper()).idle();
            // Reads the pushes under the server's monitor, the same lock lastPush takes.
            synchronized (server) {
                // The wait ends only when every push is closed; a room with no pushes counts as
                // closed at once.
                for (Backend.Push push : server.getRoom(anchorId).pushes) {
                    if (push.open) {
                        return false;
                    }
                }
                return true;
            }
        });
        server.stop();
        resetSingletons();
    }

    /** The room's newest push the server accepted, or null. */
    public static Backend.Push lastPush(Backend server, String anchorId) {
        // Holding the server's monitor, returns the last entry, so pushes [a, b] give b, and an
        // empty list gives null.
        List<Backend.Push> pushes = server.getRoom(anchorId).pushes;
        synchronized (server) {
            return pushes.isEmpty() ? null : pushes.get(pushes.size() - 1);
        }
    }

    /** The windows shown now: the views added to the WindowManager (floating ones and the activities'). */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // A copy, so windows added or removed later do not change the list the caller holds.
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    /** The shown window (floating or an activity's) that holds a view with this id, or null. */
    public static View window(int viewId) {
        for (View v : windows()) {
            // A window matches if it has the id itself or holds a descendant with it; the first
            // match in the WindowManager's order wins.
            if (v.getId() == viewId || v.findViewById(viewId) != null) {
                return v;
            }
        }
        return null;
    }

    /** The shown window that shows this text, or null. */
    public static View window(String text) {
        for (View v : windows()) {
            // Matches only if one of the window's visible texts equals the text exactly.
            if (StartApp.visibleTexts(v).contains(text)) {
                return v;
            }
        }
        return null;
    }

    /** Taps the visible view showing this text in the window that shows it. */
    public static void tap(String text) {
        View window = window(text);
        if (window == null) {
            // The failure message lists the texts of every shown window.
            throw new AssertionError("no window shows " + text + ": " + texts());
        }
        tap(window, text);
    }

    /**
     * Searches depth first and clicks the first visible TextView whose text equals the given text,
     * returning whether it clicked. A view that is not VISIBLE cuts off its whole subtree.
     */
    static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the view with this id in the shown window that holds it. */
    public static void click(int viewId) {
        View window = window(viewId);
        if (window == null) {
            throw new AssertionError("no window holds the view: " + texts());
        }
        // window(viewId) only returns a view that has this id itself or contains it, and
        // findViewById also checks the view itself, so the lookup here finds it.
        window.findViewById(viewId).performClick();
    }

    /** The texts of every shown window, for failure messages. */
    public static List<List<String>> texts() {
        List<List<String>> all = new ArrayList<>();
        for (View v : windows()) {
            all.add(StartApp.visibleTexts(v));
        }
        return all;
    }

    /** A tap on a floating window (a touch that does not move). */
    public static void touch(View window) {
        // Down and up both land at (5, 5), 50 ms apart, so the touch never moves and reads as a
        // tap rather than a drag.
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Runs the main looper for that long in steps of half a second, giving replies from other threads time to land. */
    public static void settle(Duration time) {
        // Runs only whole half-seconds: 1200 ms gives 2 rounds, and anything under 500 ms gives
        // none. The 30 ms real sleep per round lets other threads deliver their replies.
        for (long i = 0; i < time.toMillis() / 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Settles (see settle) half a second at a time until the condition holds; fails once the
     * simulated time passes at most, however long the real time it takes.
     */
    public static void settleUntil(TestBackend.Condition condition, Duration atMost) {
        // The condition is checked before each round, and waited counts simulated milliseconds.
        // With atMost of 1 s, the helper settles at waited 0, 500 and 1000, then fails at 1500,
        // since only values above atMost fail.
        for (long waited = 0; !condition.holds(); waited += 500) {
            if (waited > atMost.toMillis()) {
                throw new AssertionError("condition not met in " + atMost);
            }
            settle(Duration.ofMillis(500));
        }
    }

    /** Runs the main looper for that long (simulated time), in steps of 100 ms. */
    public static void idle(Duration time) {
        // At least one step runs: 250 ms gives 2 steps (200 ms), and 50 ms gives 1 step (100 ms).
        long steps = Math.max(1, time.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public final Backend server;
    public final User anchor;
    /**
     * Set by open to the built room screen; null until then.
     */
    public ActivityController<MainMessageActivity> controller;
    /**
     * The room activity itself, which the row, rows, click and draw helpers read.
     */
    public MainMessageActivity activity;

    private LiveRoom(Backend server, User anchor) {
        this.server = server;
        this.anchor = anchor;
    }

    /** Stores the anchor as the logged-in user, starts the live on the server and opens the room. */
    public static LiveRoom open(Backend server) {
        return open(server, StartApp.storeUser(server));
    }

    /**
     * From the app's start (the splash loads the host config and routes to the home screen, which
     * loads the game tags), starts the logged-in anchor's live on the server and opens the room.
     */
    public static LiveRoom open(Backend server, User anchor) {
        LiveRoom room = new LiveRoom(server, anchor);
        Application app = RuntimeEnvironment.getApplication();
        // screens a former room asked for (the screen-capture permission) are not the splash's
        Intent former = shadowOf(app).getNextStartedActivity();
        while (former != null) {
            former = shadowOf(app).getNextStartedActivity();
        }
        StartApp.followSplash();
        // The home screen loads the game tags; TagCache is read only after they are there.
        await(() -> TagCache.getInstance().getAllTags() != null && !TagCache.getInstance().getAllTags().isEmpty());
        final LiveScreenDto dto = new LiveScreenDto();
        LiveUtils.setVideobitrate(app, dto, LiveUtils.HIGH_DENSITY);
        // the home screen's start: title and game (it refuses to start without them), the room's
        // settings, then the push address
        if (TextUtils.isEmpty(TagCache.getInstance().getTitle())) {
            // A title is stored only when none exists, so a title a test saved beforehand is kept.
            TagCache.getInstance().saveTitle("一起开黑");
        }
        if (TagCache.getInstance().getCurrentTag() == null) {
            // A fixed tag is saved only when no current tag exists; it then becomes the recent tag
            // and sets the dto's game name.
            GameTag tag = new GameTag();
            tag.setId("12");
            tag.setName("王者荣耀");
            TagCache.getInstance().saveCurrentTag(tag);
        }
        TagCache.getInstance().saveRecentTag(TagCache.getInstance().getCurrentTag());
        dto.setGamename(TagCache.getInstance().getCurrentTag().getName());
        // A one-element flag lets the URL callback report that LiveService was asked to start.
        final boolean[] started = new boolean[1];
        final RoomPresenter presenter = new RoomPresenter(app);
        final BaseCallbackPresenter onUrl = new BaseCallbackPresenter() {
            @Override
            public boolean callbackResult(Object obj) {
                dto.setRtmp_url(((NewRoomDto) obj).getPush_url().getRtmp());
                dto.setIsRestart(false);
                ActivityUtil.startLiveService(RuntimeEnvironment.getApplication(), dto);
                started[0] = true;
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                fail("api/live/start: " + code + " " + msg);
            }
        };
        // Chained as the home screen does it: api/room/set first, and only its success requests
        // the push URL, whose reply (onUrl) sets the RTMP URL and starts LiveService.
        presenter.setRoomSetting(app, TagCache.getInstance().getTitle(), dto.getGamename(), TagCache.getInstance().getIntro(),
                new BaseCallbackPresenter() {
                    @Override
                    public boolean callbackResult(Object obj) {
                        presenter.getRoomUrl(onUrl);
                        return false;
                    }

                    @Override
                    public void onErrer(int code, String msg) {
                        fail("api/room/set: " + code + " " + msg);
                    }
                });
        await(() -> started[0]);
        // Only LiveService is started here; unlike startLive, no ReStartService runs.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LiveService.class, service).create().startCommand(0, 1);
        // The activity LiveService started while handling the command, used to build the room
        // screen.
        Intent open = shadowOf(app).getNextStartedActivity();
        room.controller = Robolectric.buildActivity(MainMessageActivity.class, open).setup();
        room.activity = room.controller.get();
        // the room's chat socket joined with the anchor's room, user and token
        await(() -> server.chatMembers(room.anchor.getUser_id()).contains(room.anchor.getUser_id()), 200);
        return room;
    }

    /** Waits until the list shows n rows; fails with the rows it shows. */
    public void awaitRows(int n) {
        // Catches await's failure and rethrows it with the rows shown at that moment.
        try {
            await(() -> rows().size() == n);
        } catch (AssertionError e) {
            throw new AssertionError("expected " + n + " rows, shown: " + rows());
        }
    }

    public void close() {
        // Skipped when no room was built, or the activity is already destroyed, so calling close
        // twice does nothing the second time.
        if (controller != null && !activity.isDestroyed()) {
            activity.finish();
            // finish, then the lifecycle is driven down through pause, stop and destroy.
            controller.pause().stop().destroy();
        }
    }

    /**
     * The image loader keeps the configuration of the first application that set it up, with
     * that test's cache folders, which go at its end: let the next test's application set it up
     * again.
     */
    public static void endApp() {
        // Destroying the loader leaves it unconfigured, so the next test's application configures
        // it again.
        ImageLoader.getInstance().destroy();
    }

    /** The chat list's rows, each as its visible texts joined by " ". */
    public List<String> rows() {
        ListView list = activity.findViewById(R.id.msg_main_content_list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Each row is built afresh by getView with a null convertView, not taken from the screen,
        // so rows scrolled out of sight are included too.
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.join(" ", StartApp.visibleTexts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    /** The list's row (its view on screen) whose texts start with text; scrolls to it first. */
    public View row(String text) {
        ListView list = activity.findViewById(R.id.msg_main_content_list);
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                final int position = i;
                // setSelection scrolls the list, and the wait lasts until the row is laid out. The
                // child index is relative: position 12 with first visible 10 gives child 2.
                list.setSelection(position);
                await(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    /** Taps a viewer's message in the list, as the anchor does to manage that viewer. */
    public void tapMessage(String text) {
        View row = row(text);
        // Chat rows hold item_common_msg_container and gift rows hold item_gift_all_container; the
        // second id is tried when the first is absent.
        View container = row.findViewById(R.id.item_common_msg_container);
        if (container == null) {
            container = row.findViewById(R.id.item_gift_all_container);
        }
        // performClick returns true only when a click listener ran, so the assertion proves the
        // row handled the tap.
        assertTrue(container.performClick());
        idle();
    }

    /**
     * Waits for the condition while drawing the room's window each round, as the screen does on
     * each frame (a drawer's slide moves on in its draw).
     */
    public void awaitDrawn(TestBackend.Condition condition) {
        View root = activity.getWindow().getDecorView();
        // Sized at least 1×1, because createBitmap rejects a width or height of 0, which a window
        // not yet laid out reports.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        // Each poll draws the window, then moves the clock 16 ms, about one frame at 60 Hz.
        await(() -> {
            root.draw(new android.graphics.Canvas(bitmap));
            return condition.holds();
        }, 16);
    }

    public void clickInRoom(int id) {
        // Asserts that a listener handled the click, then runs what it posted.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** A viewer on the chat socket of this room; every message it receives goes to received. */
    public Socket viewer(Backend.Account viewer, final List<String> received) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives each viewer its own connection instead of sharing a manager with other
        // sockets to the same URL.
        options.forceNew = true;
        // The query names the anchor's room, the viewer's id and its user_verify token.
        Socket socket = IO.socket(server.chatUrl() + "?room=" + anchor.getUser_id() + "&user=" + viewer.user_id
                + "&token=" + viewer.user_verify, options);
        // The listener runs on the socket's own thread, so received should be a synchronized list
        // such as synced returns.
        socket.on("message", args -> received.add(String.valueOf(args[0])));
        socket.connect();
        await(socket::connected);
        return socket;
    }

    /** The JSON text of a SentMessDto, as a viewer's app emits it. */
    public static String chat(Backend.Account from, String content) {
        // Type 1, with the sender's id and nick, its user_verify as sign, and the content inserted
        // as given.
        return "{\"type\":1,\"is_mobile\":\"1\",\"user_id\":\"" + from.user_id + "\",\"user_nick\":\"" + from.nick
                + "\",\"sign\":\"" + from.user_verify + "\",\"content\":\"" + content + "\"}";
    }

    /** A MessDto the server sends to a room. */
    public static Map<String, Object> message(int type, String room) {
        // LinkedHashMap keeps insertion order, so type and room_id come first in the serialized
        // message.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("room_id", room);
        return m;
    }

    public static Map<String, Object> gift(Backend.Account from, String room, String propId, String propName, int quantity) {
        // A gift is a type 3 message carrying the sender, the prop and its quantity, with repeat
        // fixed at 1.
        Map<String, Object> m = message(3, room);
        m.put("user_id", from.user_id);
        m.put("user_nick", from.nick);
        m.put("prop_id", propId);
        m.put("prop_name", propName);
        m.put("quantity", quantity);
        m.put("repeat", 1);
        return m;
    }

    public static Dialog dialog() {
        // Fails unless Robolectric recorded a latest dialog and it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    public static List<String> texts(Dialog dialog) {
        // The visible texts of the dialog's whole decor view.
        return StartApp.visibleTexts(dialog.getWindow().getDecorView());
    }

    public static void clickIn(Dialog dialog, int id) {
        // Asserts that a listener handled the click, then runs what it posted.
        assertTrue(dialog.findViewById(id).performClick());
        idle();
    }

    /** The texts of the rows of a dialog's list (the managers' or the banned viewers'). */
    public static List<String> listTexts(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.house_listview);
        List<String> texts = new ArrayList<>();
        // Rows are built afresh with getView, and their texts are flattened into one list in row
        // order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(StartApp.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The TextView showing text among the shown rows of a dialog's list. */
    public static View listItem(Dialog dialog, int listId, String text) {
        ListView list = dialog.findViewById(listId);
        // Waits until the list has laid out children, or has nothing to show; only on-screen
        // children are searched.
        await(() -> list.getChildCount() > 0 || list.getAdapter().getCount() == 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first match from the first child that has one.
            for (View v : findTexts(list.getChildAt(i), text)) {
                return v;
            }
        }
        throw new AssertionError("no item " + text + " in " + StartApp.visibleTexts(list));
    }

    /** The first shown TextView under view with exactly this text. */
    public static View findText(View view, String text) {
        List<View> found = findTexts(view, text);
        if (found.isEmpty()) {
            throw new AssertionError("no " + text + " in " + StartApp.visibleTexts(view));
        }
        return found.get(0);
    }

    private static List<View> findTexts(View view, String text) {
        List<View> found = new ArrayList<>();
        // Only the TextView's own visibility is checked, so a visible TextView inside a hidden
        // group still counts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(findTexts(g.getChildAt(i), text));
            }
        }
        return found;
    }

    /** Runs the main looper while its clock goes on by the given time, one second at a time. */
    public static void advance(Duration time) {
        // Whole seconds only: 2.5 s gives 2 rounds. The final idle then runs the tasks due at the
        // clock's new time.
        for (long s = 0; s < time.getSeconds(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        idle();
    }

    /** Waits for a toast with the text, shown after the first `shown` toasts. */
    public static void awaitToast(int shown, String text) {
        // shown is the toast count read before the action; the wait ends when more toasts have
        // shown and the latest one has exactly this text.
        await(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void idle() {
        // Runs the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock 50 ms on each round, until the condition holds. */
    public static void await(TestBackend.Condition condition) {
        await(condition, 50);
    }

    public static void await(TestBackend.Condition condition, long stepMillis) {
        // The limit is 10 s of real time, not simulated time; each round moves the clock by
        // stepMillis and sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A JPEG picture of that size (as a gallery or the crop would write it). */
    public static File jpeg(File file, int width, int height) throws java.io.IOException {
        // Creates the parent folders first; the new image's pixels are left at their defaults, and
        // only its size is set.
        file.getParentFile().mkdirs();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The texts of the rank list on a page of the rank panel (rank, name, amount, id per row). */
    public static List<String> rankRows(android.support.v4.view.ViewPager pager, int page) {
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(page);
        View root = fragment.getView();
        // A page whose fragment has no view yet yields an empty list.
        if (root == null) {
            return new ArrayList<>();
        }
        ListView list = root.findViewById(R.id.rank_listview);
        ListAdapter adapter = list.getAdapter();
        // Unwraps the header adapter so header and footer views are not counted as rows.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> texts = new ArrayList<>();
        // Walks from the last row to the first and inserts each row's texts at the front, so the
        // result is in row order, row 0 first.
        for (int i = adapter == null ? 0 : adapter.getCount() - 1; i >= 0; i--) {
            texts.addAll(0, StartApp.visibleTexts(adapter.getView(i, null, list)));
        }
        return texts;
    }

    public static List<String> synced() {
        // Safe to add to from a socket's thread while the test reads it, as viewer's received list
        // needs.
        return Collections.synchronizedList(new ArrayList<String>());
    }
}
