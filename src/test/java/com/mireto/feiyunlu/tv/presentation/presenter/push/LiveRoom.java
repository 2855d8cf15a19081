package com.mireto.feiyunlu.tv.presentation.presenter.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.module.service.LiveService;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewRoomDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.restart.RestartManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.LiveUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.room.RoomPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Test support for the live jobs: going live as the home screen does it (push URL from the server,
 * LiveService, the live room, the screen-capture permission), the floating windows, and a clean
 * slate of the app's process-wide singletons before each test.
 */
public final class LiveRoom {

    private LiveRoom() {
    }

    /** The system's MediaProjection needs the system server; here a granted capture just exists. */
    @Implements(MediaProjection.class)
    public static class ShadowCapture {
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl) {
        }
    }

    /** Forgets what earlier tests left in the process-wide singletons of the live area. */
    public static void resetSingletons() {
        String p = "com.mireto.feiyunlu.tv.";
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
                ReflectionHelpers.setStaticField(Class.forName(p + f[0]), f[1], null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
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
        TagCache.getInstance().checkInit(app);
        // the home screen hands RestartManager its context when it is created
        RestartManager.getInstance().checkContext(app);
        final NewRoomDto[] room = new NewRoomDto[1];
        new RoomPresenter(app).getRoomUrl(new BaseCallbackPresenter() {
            @Override
            public boolean callbackResult(Object obj) {
                room[0] = (NewRoomDto) obj;
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        TestBackend.await(() -> room[0] != null);
        LiveScreenDto dto = new LiveScreenDto();
        dto.setGamename("王者荣耀");
        LiveUtils.setVideobitrate(app, dto, bitrate);
        dto.setRtmp_url(room[0].getPush_url().getRtmp());
        dto.setIsRestart(false);
        ActivityUtil.startLiveService(app, dto);
        RestartManager.getInstance().startRestart(dto);
        Intent live = shadowOf(app).getNextStartedService();
        Intent restart = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LiveService.class, live).create().startCommand(0, 1);
        Robolectric.buildService(ReStartService.class, restart).create().startCommand(0, 2);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the live room with that Intent and answers its screen-capture request. */
    public static ActivityController<MainMessageActivity> openRoom(Intent open, boolean grant) {
        ActivityController<MainMessageActivity> controller = Robolectric.buildActivity(MainMessageActivity.class, open).setup();
        answerCapture(controller.get(), grant);
        return controller;
    }

    /** Answers the screen-capture request the activity made, as the system's dialog does. */
    public static void answerCapture(Activity activity, boolean grant) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (grant) {
            Bundle token = new Bundle();
            token.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtras(token));
        } else {
            shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        }
    }

    /** Waits for the app to start this screen (skipping the other screens it started) and returns the Intent. */
    public static Intent awaitStarted(Class<?> screen) {
        final Intent[] found = new Intent[1];
        TestBackend.await(() -> {
            Intent i;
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
        PushManager.getInstance().stopRecorder();
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (server) {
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
        List<Backend.Push> pushes = server.getRoom(anchorId).pushes;
        synchronized (server) {
            return pushes.isEmpty() ? null : pushes.get(pushes.size() - 1);
        }
    }

    /** The windows shown now: the views added to the WindowManager (floating ones and the activities'). */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    /** The shown window (floating or an activity's) that holds a view with this id, or null. */
    public static View window(int viewId) {
        for (View v : windows()) {
            if (v.getId() == viewId || v.findViewById(viewId) != null) {
                return v;
            }
        }
        return null;
    }

    /** The shown window that shows this text, or null. */
    public static View window(String text) {
        for (View v : windows()) {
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
            throw new AssertionError("no window shows " + text + ": " + texts());
        }
        tap(window, text);
    }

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
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Runs the main looper for that long in steps of half a second, giving replies from other threads time to land. */
    public static void settle(Duration time) {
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
        for (long waited = 0; !condition.holds(); waited += 500) {
            if (waited > atMost.toMillis()) {
                throw new AssertionError("condition not met in " + atMost);
            }
            settle(Duration.ofMillis(500));
        }
    }

    /** Runs the main looper for that long (simulated time), in steps of 100 ms. */
    public static void idle(Duration time) {
        long steps = Math.max(1, time.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
