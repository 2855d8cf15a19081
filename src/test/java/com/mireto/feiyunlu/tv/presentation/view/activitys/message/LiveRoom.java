package com.mireto.feiyunlu.tv.presentation.view.activitys.message;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.module.service.LiveService;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewRoomDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.message.DmPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.message.MessageNotifyManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.GetRoomNum;
import com.mireto.feiyunlu.tv.presentation.presenter.room.HouseManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.LiveUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.room.RoomPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.presenter.ween.WeenManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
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
 * The live room as the program opens it (the app's start, then the home screen's start of a live:
 * api/room/set, api/live/start, then LiveService with the Intent ActivityUtil.startLiveService
 * builds, which opens MainMessageActivity), a viewer on the chat socket, and readers of what the
 * room shows.
 */
final class LiveRoom {

    final Backend server;
    final User anchor;
    ActivityController<MainMessageActivity> controller;
    MainMessageActivity activity;

    private LiveRoom(Backend server, User anchor) {
        this.server = server;
        this.anchor = anchor;
    }

    /**
     * The live room's singletons (chat, floating windows with their gift banners, audience count,
     * room managers, event, title and game tags) outlive a test, while its end drops what their
     * handlers had queued and the windows they had added: start them afresh, as a new run of the
     * app does.
     */
    static void freshApp() {
        if (readStatic(DmPresenter.class, "INSTANCE") != null) {
            // its chat socket too
            DmPresenter.getInstance(RuntimeEnvironment.getApplication()).desotryData();
        }
        clearStatic(MainMessageActivity.class, "msgActivity");
        clearStatic(DmPresenter.class, "INSTANCE");
        clearStatic(MessageNotifyManager.class, "INSTANCE");
        clearStatic(FlowManager.class, "INSTANCE");
        clearStatic(GetRoomNum.class, "INSTANCE");
        clearStatic(HouseManager.class, "INSTANCE");
        clearStatic(WeenManager.class, "manager");
        clearStatic(TagCache.class, "instance");
    }

    /** Stores the anchor as the logged-in user, starts the live on the server and opens the room. */
    static LiveRoom open(Backend server) {
        return open(server, StartApp.storeUser(server));
    }

    /**
     * From the app's start (the splash loads the host config and routes to the home screen, which
     * loads the game tags), starts the logged-in anchor's live on the server and opens the room.
     */
    static LiveRoom open(Backend server, User anchor) {
        LiveRoom room = new LiveRoom(server, anchor);
        Application app = RuntimeEnvironment.getApplication();
        // screens a former room asked for (the screen-capture permission) are not the splash's
        Intent former = shadowOf(app).getNextStartedActivity();
        while (former != null) {
            former = shadowOf(app).getNextStartedActivity();
        }
        StartApp.followSplash();
        await(() -> TagCache.getInstance().getAllTags() != null && !TagCache.getInstance().getAllTags().isEmpty());
        final LiveScreenDto dto = new LiveScreenDto();
        LiveUtils.setVideobitrate(app, dto, 900000);
        // the home screen's start: title and game (it refuses to start without them), the room's
        // settings, then the push address
        if (TextUtils.isEmpty(TagCache.getInstance().getTitle())) {
            TagCache.getInstance().saveTitle("一起开黑");
        }
        if (TagCache.getInstance().getCurrentTag() == null) {
            GameTag tag = new GameTag();
            tag.setId("12");
            tag.setName("王者荣耀");
            TagCache.getInstance().saveCurrentTag(tag);
        }
        TagCache.getInstance().saveRecentTag(TagCache.getInstance().getCurrentTag());
        dto.setGamename(TagCache.getInstance().getCurrentTag().getName());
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
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LiveService.class, service).create().startCommand(0, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        room.controller = Robolectric.buildActivity(MainMessageActivity.class, open).setup();
        room.activity = room.controller.get();
        // the room's chat socket joined with the anchor's room, user and token
        await(() -> server.chatMembers(room.anchor.getUser_id()).contains(room.anchor.getUser_id()), 200);
        return room;
    }

    /** Waits until the list shows n rows; fails with the rows it shows. */
    void awaitRows(int n) {
        try {
            await(() -> rows().size() == n);
        } catch (AssertionError e) {
            throw new AssertionError("expected " + n + " rows, shown: " + rows());
        }
    }

    void close() {
        if (controller != null && !activity.isDestroyed()) {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The image loader keeps the configuration of the first application that set it up, with
     * that test's cache folders, which go at its end: let the next test's application set it up
     * again.
     */
    static void endApp() {
        ImageLoader.getInstance().destroy();
    }

    /** The chat list's rows, each as its visible texts joined by " ". */
    List<String> rows() {
        ListView list = activity.findViewById(R.id.msg_main_content_list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.join(" ", StartApp.visibleTexts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    /** The list's row (its view on screen) whose texts start with text; scrolls to it first. */
    View row(String text) {
        ListView list = activity.findViewById(R.id.msg_main_content_list);
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                final int position = i;
                list.setSelection(position);
                await(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    /** Taps a viewer's message in the list, as the anchor does to manage that viewer. */
    void tapMessage(String text) {
        View row = row(text);
        View container = row.findViewById(R.id.item_common_msg_container);
        if (container == null) {
            container = row.findViewById(R.id.item_gift_all_container);
        }
        assertTrue(container.performClick());
        idle();
    }

    /**
     * Waits for the condition while drawing the room's window each round, as the screen does on
     * each frame (a drawer's slide moves on in its draw).
     */
    void awaitDrawn(TestBackend.Condition condition) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        await(() -> {
            root.draw(new android.graphics.Canvas(bitmap));
            return condition.holds();
        }, 16);
    }

    void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** A viewer on the chat socket of this room; every message it receives goes to received. */
    Socket viewer(Backend.Account viewer, final List<String> received) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        Socket socket = IO.socket(server.chatUrl() + "?room=" + anchor.getUser_id() + "&user=" + viewer.user_id
                + "&token=" + viewer.user_verify, options);
        socket.on("message", args -> received.add(String.valueOf(args[0])));
        socket.connect();
        await(socket::connected);
        return socket;
    }

    /** The JSON text of a SentMessDto, as a viewer's app emits it. */
    static String chat(Backend.Account from, String content) {
        return "{\"type\":1,\"is_mobile\":\"1\",\"user_id\":\"" + from.user_id + "\",\"user_nick\":\"" + from.nick
                + "\",\"sign\":\"" + from.user_verify + "\",\"content\":\"" + content + "\"}";
    }

    /** A MessDto the server sends to a room. */
    static Map<String, Object> message(int type, String room) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("room_id", room);
        return m;
    }

    static Map<String, Object> gift(Backend.Account from, String room, String propId, String propName, int quantity) {
        Map<String, Object> m = message(3, room);
        m.put("user_id", from.user_id);
        m.put("user_nick", from.nick);
        m.put("prop_id", propId);
        m.put("prop_name", propName);
        m.put("quantity", quantity);
        m.put("repeat", 1);
        return m;
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    static List<String> texts(Dialog dialog) {
        return StartApp.visibleTexts(dialog.getWindow().getDecorView());
    }

    static void clickIn(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        idle();
    }

    /** The texts of the rows of a dialog's list (the managers' or the banned viewers'). */
    static List<String> listTexts(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.house_listview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(StartApp.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The TextView showing text among the shown rows of a dialog's list. */
    static View listItem(Dialog dialog, int listId, String text) {
        ListView list = dialog.findViewById(listId);
        await(() -> list.getChildCount() > 0 || list.getAdapter().getCount() == 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (View v : findTexts(list.getChildAt(i), text)) {
                return v;
            }
        }
        throw new AssertionError("no item " + text + " in " + StartApp.visibleTexts(list));
    }

    /** The first shown TextView under view with exactly this text. */
    static View findText(View view, String text) {
        List<View> found = findTexts(view, text);
        if (found.isEmpty()) {
            throw new AssertionError("no " + text + " in " + StartApp.visibleTexts(view));
        }
        return found.get(0);
    }

    private static List<View> findTexts(View view, String text) {
        List<View> found = new ArrayList<>();
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(findTexts(g.getChildAt(i), text));
            }
        }
        return found;
    }

    /** Runs the main looper while its clock goes on by the given time, one second at a time. */
    static void advance(Duration time) {
        for (long s = 0; s < time.getSeconds(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        idle();
    }

    /** Waits for a toast with the text, shown after the first `shown` toasts. */
    static void awaitToast(int shown, String text) {
        await(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock 50 ms on each round, until the condition holds. */
    static void await(TestBackend.Condition condition) {
        await(condition, 50);
    }

    static void await(TestBackend.Condition condition, long stepMillis) {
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

    /** The floating window (added to the WindowManager over other apps) holding a view of this id. */
    static View floatingWindow(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        throw new AssertionError("no floating window with that view");
    }

    /** A JPEG picture of that size (as a gallery or the crop would write it). */
    static File jpeg(File file, int width, int height) throws java.io.IOException {
        file.getParentFile().mkdirs();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The texts of the rank list on a page of the rank panel (rank, name, amount, id per row). */
    static List<String> rankRows(android.support.v4.view.ViewPager pager, int page) {
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(page);
        View root = fragment.getView();
        if (root == null) {
            return new ArrayList<>();
        }
        ListView list = root.findViewById(R.id.rank_listview);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> texts = new ArrayList<>();
        for (int i = adapter == null ? 0 : adapter.getCount() - 1; i >= 0; i--) {
            texts.addAll(0, StartApp.visibleTexts(adapter.getView(i, null, list)));
        }
        return texts;
    }

    static List<String> synced() {
        return Collections.synchronizedList(new ArrayList<String>());
    }

    static Object readStatic(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void clearStatic(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
