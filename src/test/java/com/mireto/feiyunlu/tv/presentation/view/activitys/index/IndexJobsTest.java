/*
 * Exercises the home screen's everyday jobs end to end against the test backend: the profile
 * header, the red dots, the game-tag, announcement and push-line drawers, orientation and bitrate,
 * going live, the forced update, start-up background work and the Back key. Each test first sets
 * the backend-side account fields it needs, opens the screen with openHome, acts through the
 * inherited click and drawer helpers, and then checks both the UI and what the backend recorded
 * for the user's room. Asynchronous results are awaited by polling, and resume is used where a
 * server-side change made after opening must show up on the screen.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.index;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.awaitService;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.back;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.clickIn;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.dialogWith;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.drawerOpen;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.frames;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.get;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.grant;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.openHome;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.pickTag;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.resume;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.startLive;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.tagRows;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.text;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.titleAndTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.CrashHandler;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.module.service.LiveService;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.presenter.LocalImg.NetImageCacheManager;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.ServerLineCache;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;
import com.mireto.k7ktelecastumeng.push.PushHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;

/** The jobs of the home screen, from IndexActivity as the splash opens it, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class IndexJobsTest extends IndexScreens {

    /** The header shows the server's profile, again after each return to the screen. */
    @Test
    public void profileHeader() {
        // The account fields are set before openHome so the profile the screen loads already
        // carries them.
        account.nick = "小明直播间";
        account.gender = "woman";
        account.fans = 12345;
        account.identity_auth = 1;
        account.title = new String[]{server.baseUrl() + "img/t1.png", server.baseUrl() + "img/t2.png"};
        account.try_author = 1;
        IndexActivity home = openHome();
        assertEquals("小明直播间", text(home, R.id.index_user_name));
        assertEquals("房间号:" + user.getUser_id(), text(home, R.id.index_user_room));
        // Counts of ten thousand or more show in units of 万 with one decimal: 12345 / 10000 =
        // 1.2345, shown as 1.2万.
        assertEquals("粉丝:1.2万", text(home, R.id.inder_fans_count));
        // The avatar view keeps the requested image URL as its tag, which lets the test check
        // which picture was loaded without rendering it.
        assertEquals(account.avatar, home.findViewById(R.id.index_user_icon).getTag());
        assertEquals(View.VISIBLE, home.findViewById(R.id.index_user_identity_auth).getVisibility());
        assertEquals(R.mipmap.ic_woman_red, shadowOf(((ImageView) home.findViewById(R.id.index_user_sex))
                .getDrawable()).getCreatedFromResId());
        // One child view per title badge URL: two URLs give two children.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.index_user_title)).getChildCount());
        // With try_author set to 1 the start button shows the trial-broadcast label.
        assertEquals("开始试播", text(home, R.id.index_start_recorder_btn));
        assertEquals("小明直播间", AccountManager.getInstance(home).getUser().getNick());

        // These change only on the server, so the screen must fetch the profile again on resume to
        // show 7 fans and, with try_author 0, the normal start label.
        account.fans = 7;
        account.try_author = 0;
        resume(home);
        // Below ten thousand the fan count is shown as the plain number.
        TestBackend.await(() -> "粉丝:7".equals(text(home, R.id.inder_fans_count)));
        assertEquals("开始直播", text(home, R.id.index_start_recorder_btn));
    }

    /** The dots of new system messages and new earnings follow the server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void redDots() throws Exception {
        IndexActivity home = openHome();
        View sysDot = home.findViewById(R.id.bar_right_tip);
        View earnDot = home.findViewById(R.id.index_myearns_img);
        // Both dots become visible only after the server's unread answers arrive, hence the
        // polling.
        TestBackend.await(() -> sysDot.getVisibility() == View.VISIBLE && earnDot.getVisibility() == View.VISIBLE);
        // the message dot stands out on the pink title bar as on the white icon under it
        View root = home.getWindow().getDecorView();
        // Native graphics mode lets the decor view really render into this bitmap, so the colour
        // at the dot's centre can be read.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        sysDot.getLocationInWindow(at);
        int dot = shot.getPixel(at[0] + sysDot.getWidth() / 2, at[1] + sysDot.getHeight() / 2);
        // The summed absolute RGB channel difference must exceed 150 against both the title bar's
        // accent colour and white; for example, pure red against white differs by 0 + 255 + 255 =
        // 510.
        for (int under : new int[]{home.getResources().getColor(R.color.live_accent), Color.WHITE}) {
            assertTrue(Math.abs(Color.red(dot) - Color.red(under)) + Math.abs(Color.green(dot) - Color.green(under))
                    + Math.abs(Color.blue(dot) - Color.blue(under)) > 150);
        }

        // the user reads the messages and the earnings pages
        for (String read : new String[]{"api/message/get_system", "api/earning/income", "api/earning/coin_record",
                "api/earning/anchor_rank"}) {
            get(server, account, read);
        }
        // Fetching those pages marks messages and earnings as read on the server, so after resume
        // both dots must be hidden.
        resume(home);
        TestBackend.await(() -> sysDot.getVisibility() == View.INVISIBLE && earnDot.getVisibility() == View.INVISIBLE);

        // A new system message brings back only the message dot; the earnings stay read.
        server.addSystemMessage("新的系统消息");
        resume(home);
        TestBackend.await(() -> sysDot.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, earnDot.getVisibility());
    }

    /** The tag drawer lists installed games first; a picked or typed tag becomes the room's game. */
    @Test
    public void gameTags() {
        // A fake package with a label is installed so the tag drawer has an installed game to
        // list.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.yuanshen";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "原神";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);

        IndexActivity home = openHome();
        click(home, R.id.index_game_tag_container);
        assertTrue(drawerOpen(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.index_tag_container).getVisibility());
        TestBackend.await(() -> tagRows(home).size() > 1 && tagRows(home).get(1).contains("原神"));
        // Row 1 holds the header, then the installed game, then the server's game, in that order.
        assertEquals(Arrays.asList("热门游戏", "原神", "王者荣耀"), tagRows(home).get(1));

        // Picking a tag writes it into the game title and closes the drawer.
        pickTag(home, "和平精英");
        assertEquals("和平精英", text(home, R.id.index_game_title));
        assertFalse(drawerOpen(home));

        click(home, R.id.index_game_title);
        ListView list = home.findViewById(R.id.index_game_list);
        // Position 0 of the game list is the free-text entry; its view is built straight from the
        // adapter so text can be typed into it.
        View custom = list.getAdapter().getView(0, null, list);
        ((EditText) custom.findViewById(R.id.drawable_input_game_edit)).setText("我的游戏");
        custom.findViewById(R.id.drawable_input_right_img).performClick();
        // The custom tag reaches the title, and the drawer closes, only after the pending UI
        // frames are processed.
        frames(home);
        assertEquals("我的游戏", text(home, R.id.index_game_title));
        assertFalse(drawerOpen(home));

        ((EditText) home.findViewById(R.id.index_input_title_edit)).setText("今晚上分");
        startLive(home);
        // The backend's room stores the typed tag as its game, and row 1 of the drawer becomes the
        // recently used list holding it.
        assertEquals("我的游戏", server.getRoom(user.getUser_id()).game_name);
        assertEquals(Arrays.asList("最近使用", "我的游戏"), tagRows(home).get(1));
    }

    /** The announcement typed in its drawer is kept and goes to the room when going live. */
    @Test
    public void announcement() {
        IndexActivity home = openHome();
        click(home, R.id.index_notice);
        assertTrue(drawerOpen(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_index_publish_container).getVisibility());
        ((EditText) home.findViewById(R.id.announce_edit)).setText("每晚八点开播");
        // Saving closes the drawer and keeps the text in TagCache, which a second openHome reads
        // back into the edit field.
        click(home, R.id.save_announce);
        assertFalse(drawerOpen(home));
        assertEquals("每晚八点开播", TagCache.getInstance().getIntro());

        IndexActivity again = openHome();
        assertEquals("每晚八点开播", text(again, R.id.announce_edit));
        titleAndTag(again, "今晚上分", "王者荣耀");
        startLive(again);
        // Going live sends the kept announcement as the room's intro.
        assertEquals("每晚八点开播", server.getRoom(user.getUser_id()).intro);
    }

    /** The line drawer shows the server's lines; the ping's line, or the one chosen, reaches the room. */
    @Test
    public void pushLines() {
        // the splash's ping finds one line on this machine and the other nowhere
        Paths.QINIU_LINE_HOST = "qiniu-line.invalid";
        IndexActivity home = openHome();
        // The .invalid domain never resolves, so only the ksyun ping can answer and its line
        // becomes the selected one.
        TestBackend.await(() -> "ksyun".equals(ServerLineCache.getInstance().getSelectedLine()));
        click(home, R.id.index_server_line_container_1);
        assertTrue(drawerOpen(home));
        // The four slots show the server's line names in order, the first labelled as the default
        // line.
        assertEquals(Arrays.asList("默认线路", "线路1", "线路2", "线路3"), Arrays.asList(text(home, R.id.tv_line_item_1),
                text(home, R.id.tv_line_item_2), text(home, R.id.tv_line_item_3), text(home, R.id.tv_line_item_4)));
        assertEquals("推流线路:默认线路", text(home, R.id.index_server_line_title));
        titleAndTag(home, "今晚上分", "王者荣耀");
        startLive(home);
        // With the default slot left chosen, the pinged line is what the room is given.
        assertEquals("ksyun", server.getRoom(user.getUser_id()).live_drive);

        IndexActivity again = openHome();
        click(again, R.id.index_server_line_container_1);
        // Picking the fourth slot closes the drawer and selects the line the room receives as ws;
        // the choice is still shown after a fresh openHome.
        click(again, R.id.tv_line_item_4);
        assertFalse(drawerOpen(again));
        assertEquals("推流线路:线路3", text(again, R.id.index_server_line_title));
        startLive(again);
        assertEquals("ws", server.getRoom(user.getUser_id()).live_drive);
        assertEquals("推流线路:线路3", text(openHome(), R.id.index_server_line_title));
    }

    /** Orientation and bitrate buttons set the dto that goes live. */
    @Test
    public void orientationAndBitrate() {
        IndexActivity home = openHome();
        titleAndTag(home, "今晚上分", "王者荣耀");
        click(home, R.id.index_h_recorder_container);
        click(home, R.id.index_cq_container);
        // startLive returns the intent carrying the dto under LIVE_DATA_KEY; horizontal with the
        // cq button gives orientation 0, bitrate 1300000 and a frame 480 high and wider than it is
        // tall.
        LiveScreenDto dto = (LiveScreenDto) startLive(home).getSerializableExtra(ActivityUtil.LIVE_DATA_KEY);
        assertEquals(0, dto.getOrientation());
        assertEquals(1300000, dto.getBitrate());
        assertEquals(480, dto.getHeight());
        assertTrue(dto.getWidth() > dto.getHeight());

        IndexActivity again = openHome();
        titleAndTag(again, "今晚上分", "王者荣耀");
        click(again, R.id.index_v_recorder_container);
        click(again, R.id.index_qx_container);
        // Vertical with the qx button gives orientation 1, bitrate 600000 and a width of 320.
        dto = (LiveScreenDto) startLive(again).getSerializableExtra(ActivityUtil.LIVE_DATA_KEY);
        assertEquals(1, dto.getOrientation());
        assertEquals(600000, dto.getBitrate());
        assertEquals(320, dto.getWidth());
    }

    /** Start on a mobile network: the prompt, the room saved, the push URL, the live service and room, the restart watch. */
    @Test
    public void startLiveJob() {
        IndexActivity home = openHome();
        titleAndTag(home, "今晚上分", "王者荣耀");
        // Reporting a mobile network makes the start ask about data use before anything else.
        IndexScreens.network(ConnectivityManager.TYPE_MOBILE);
        // The audio permission is granted so the start gets past the recording-permission check.
        grant(Manifest.permission.RECORD_AUDIO);
        click(home, R.id.index_start_recorder_btn);
        Dialog mobile = dialogWith("当前不是WIFI网络，直播会消耗较多流量，是否继续？");
        assertTrue(mobile.isShowing());
        clickIn(mobile, R.id.tv_yes_common);

        // Confirming starts LiveService; the room is saved with title, game and living state
        // before its intent is checked.
        Intent service = awaitService(LiveService.class);
        Backend.Room room = server.getRoom(user.getUser_id());
        assertEquals("今晚上分", room.title);
        assertEquals("王者荣耀", room.game_name);
        assertTrue(room.living);
        LiveScreenDto dto = (LiveScreenDto) service.getSerializableExtra(ActivityUtil.LIVE_DATA_KEY);
        assertEquals("rtmp://127.0.0.1:" + server.getRtmpPort() + "/live/" + room.stream_key, dto.getRtmp_url());
        assertFalse(dto.isRestart());
        // A ReStartService watch is started with a dto of its own in the intent.
        assertNotNull(awaitService(ReStartService.class).getSerializableExtra(ActivityUtil.LIVE_DATA_KEY));
        assertEquals("距离实名认证截止还有7天，请尽快完成实名认证", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        // Running the service's start command by hand makes it open MainMessageActivity with the
        // same push URL under ACTIVITY_LIVE_DATA_KEY.
        Robolectric.buildService(LiveService.class, service).create().startCommand(0, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(dto.getRtmp_url(), ((LiveScreenDto) open.getSerializableExtra(ActivityUtil.ACTIVITY_LIVE_DATA_KEY))
                .getRtmp_url());
    }

    /** A newer forced version on the server: the update dialog downloads it with progress and holds Back. */
    @Test
    public void forcedUpdate() {
        // Version 99 is published as forced, so the dialog hides its cancel icon.
        server.publishVersion(99, "9.9.9", "必须更新的新版本", true);
        IndexActivity home = openHome();
        TestBackend.await(() -> dialogWith("必须更新的新版本") != null);
        Dialog update = dialogWith("必须更新的新版本");
        assertEquals(View.INVISIBLE, update.findViewById(R.id.iv_cancel).getVisibility());
        TextView progress = update.findViewById(R.id.tv_progress_load);
        // The download runs to 100% and the dialog closes; the apk then lies in the upload
        // external-files folder, named by the version code, and an install intent with the
        // package-archive MIME type is started.
        TestBackend.await(() -> "正在升级100%".equals(progress.getText().toString()) && !update.isShowing());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("upload"), "update_99.apk");
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // While the update is forced, Back neither offers the exit dialog nor finishes the screen.
        back(home);
        assertNull(dialogWith("确定要退出吗？"));
        assertFalse(home.isFinishing());
    }

    /** Start-up work: device statistics, gift and animation images cached, last crash uploaded, push on. */
    @Test
    public void backgroundWork() throws Exception {
        // Calling the crash handler directly writes a crash file and records its path in
        // preferences under creash_path_key, as a previous run would have left it.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("上次的崩溃"));
        String crashPath = PreferencesUtils.loadPrefString(RuntimeEnvironment.getApplication(), "creash_path_key");
        assertTrue(new File(crashPath).exists());

        IndexActivity home = openHome();
        // Opening home posts device statistics; the first recorded device must report android and
        // carry the user's id.
        TestBackend.await(() -> !server.devices().isEmpty());
        Map<String, String> device = server.devices().get(0);
        assertEquals("android", device.get("phone_system"));
        assertEquals(user.getUser_id(), device.get("user_id"));

        // The crash file is removed once uploaded, and one of the files the backend received must
        // hold the exception message.
        TestBackend.await(() -> !new File(crashPath).exists());
        boolean crashStored = false;
        for (File f : server.uploadDir().listFiles()) {
            crashStored |= new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("上次的崩溃");
        }
        assertTrue(crashStored);

        String flower = server.baseUrl() + "img/gift_flower.png";
        String rocketTop = server.baseUrl() + "img/hj_top.png";
        TestBackend.await(() -> cached(flower) && cached(rocketTop));
        // The animation images are marked cached once all of them are in, after the disk cache.
        TestBackend.await(() -> NetImageCacheManager.getInstance().getHJ_Top() != null);

        // Push must be started and must have obtained a non-empty device token.
        assertTrue(PushHelper.getInstance().isStartPush(home));
        assertFalse(PushHelper.getInstance().getDeviceToken(home).isEmpty());
    }

    /**
     * True only when the disk cache has a file for the URL and that file exists; a null entry
     * counts as not cached.
     */
    static boolean cached(String url) {
        File f = ImageLoader.getInstance().getDiskCache().get(url);
        return f != null && f.exists();
    }

    /** Back closes an open drawer; otherwise it asks, and yes leaves the screen. */
    @Test
    public void backKey() {
        IndexActivity home = openHome();
        click(home, R.id.index_notice);
        assertTrue(drawerOpen(home));
        // With a drawer open, the first Back only closes it and shows no exit dialog; the second
        // asks, and yes finishes the activity.
        back(home);
        assertFalse(drawerOpen(home));
        assertNull(dialogWith("确定要退出吗？"));

        back(home);
        Dialog exit = dialogWith("确定要退出吗？");
        assertTrue(exit.isShowing());
        clickIn(exit, R.id.tv_yes_common);
        assertTrue(home.isFinishing());
    }
}
