/*
 * Checks the rules that guard going live from the home screen: each missing input, the location
 * and mobile-network prompts, every refusal the backend can give and the screen it routes to, the
 * push-line slots and their default, a rejected login and an update that is not forced. Like the
 * jobs tests, it opens home against the test backend, changes the backend's account or room state
 * between presses, and reads results from toasts, dialogs, floating windows, started activities
 * and the room the backend keeps. Each refusal is cleared before the next press so the following
 * check in the screen's order can be reached.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.index;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.awaitService;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.awaitStarted;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.back;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.clickIn;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.dialogWith;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.floatingTexts;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.get;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.grant;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.network;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.openHome;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.pressStart;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.startLive;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.text;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexScreens.titleAndTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.module.service.LiveService;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.ServerLineCache;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.BindCardSuccessActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.BindYinCardActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter.BindNumberInfoActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.realname.RegistRealNameActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.realname.RegistRealNameStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

/** The rules the home screen's jobs rest on: the checks before going live, the refusals, lines, login. */
@RunWith(RobolectricTestRunner.class)
public class IndexRulesTest extends IndexScreens {

    /** Each missing piece stops the start with its message, before anything reaches the server. */
    @Test
    public void startStopsAtEachMissingPiece() {
        IndexActivity home = openHome();
        // With neither title nor tag, the first check stops the start with a toast asking for a
        // title.
        pressStart(home);
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.index_input_title_edit)).setText("今晚上分");
        pressStart(home);
        // With a title but no tag, the next check asks for a game tag.
        assertEquals("请选择游戏标签", ShadowToast.getTextOfLatestToast());

        titleAndTag(home, "今晚上分", "王者荣耀");
        // Denying RECORD_AUDIO brings up the recording-permission floating window, which is closed
        // so it does not cover the next press.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(home, R.id.index_start_recorder_btn);
        assertTrue(floatingTexts().contains("未开启录音权限提示"));
        FlowManager.getInstance().closeAudioWindow();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the start stops on a network-failure toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(home, R.id.index_start_recorder_btn);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        // None of these stops reached the server: the room still has an empty title and is not
        // live.
        assertEquals("", server.getRoom(user.getUser_id()).title);
        assertFalse(server.getRoom(user.getUser_id()).living);
    }

    /** Where the server asks for it, the location permission and then GPS are needed to go live. */
    @Test
    public void forcedLocationGatesTheStart() {
        // force_gps_address = 1 makes location a requirement for the start.
        account.force_gps_address = 1;
        IndexActivity home = openHome();
        titleAndTag(home, "今晚上分", "王者荣耀");
        pressStart(home);
        Dialog permission = dialogWith("响应国家要求，开启直播必须允许GPS定位权限");
        assertTrue(permission.isShowing());
        clickIn(permission, R.id.tv_cancel_common);

        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // After cancelling the permission prompt and then granting fine location, a disabled GPS
        // provider brings up the second prompt.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        pressStart(home);
        Dialog gps = dialogWith("必须打开GPS定位权限才可直播");
        assertTrue(gps.isShowing());
        clickIn(gps, R.id.tv_cancel_common);
        assertFalse(server.getRoom(user.getUser_id()).living);

        // Only with the permission granted and GPS enabled does startLive get the room live.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startLive(home);
        assertTrue(server.getRoom(user.getUser_id()).living);
    }

    /** On a mobile network: cancel stops the start; "don't ask again" is kept for the user's next start. */
    @Test
    public void mobileNetworkChoiceIsKept() {
        IndexActivity home = openHome();
        titleAndTag(home, "今晚上分", "王者荣耀");
        grant(Manifest.permission.RECORD_AUDIO);
        network(ConnectivityManager.TYPE_MOBILE);
        click(home, R.id.index_start_recorder_btn);
        // Cancel on the data-use prompt leaves the room offline.
        clickIn(dialogWith("当前不是WIFI网络，直播会消耗较多流量，是否继续？"), R.id.tv_cancel_common);
        assertFalse(server.getRoom(user.getUser_id()).living);

        click(home, R.id.index_start_recorder_btn);
        Dialog ask = dialogWith("当前不是WIFI网络，直播会消耗较多流量，是否继续？");
        // Ticking the box before yes stores the choice for this user.
        clickIn(ask, R.id.check);
        clickIn(ask, R.id.tv_yes_common);
        awaitService(LiveService.class);

        IndexActivity again = openHome();
        titleAndTag(again, "今晚上分", "王者荣耀");
        network(ConnectivityManager.TYPE_MOBILE);
        click(again, R.id.index_start_recorder_btn);
        awaitService(LiveService.class);
        // The second start on mobile goes straight to the service; the latest dialog is still the
        // earlier one, so no new prompt was shown.
        assertTrue(dialogWith("当前不是WIFI网络，直播会消耗较多流量，是否继续？") == ask);
    }

    /** The server's refusals to go live lead where the screen sends them. */
    @Test
    public void refusalsRoute() throws Exception {
        IndexActivity home = openHome();
        titleAndTag(home, "今晚上分", "王者荣耀");
        // The room is the backend's live state, so its fields are changed directly between
        // presses.
        Backend.Room room = server.getRoom(user.getUser_id());

        // A ban reason makes the backend refuse, and the reason shows in a floating window, which
        // is closed and the reason cleared before the next check.
        room.ban_reason = "直播间因违规被封停";
        pressStart(home);
        TestBackend.await(() -> floatingTexts().contains("直播间因违规被封停"));
        FlowManager.getInstance().closeBanWindow();
        room.ban_reason = null;

        // An empty mobile number asks for phone binding; yes opens BindNumberInfoActivity, and a
        // number is set afterwards so the next refusal can be reached.
        account.mobile = "";
        pressStart(home);
        TestBackend.await(() -> dialogWith("开播前需要先绑定手机号") != null);
        clickIn(dialogWith("开播前需要先绑定手机号"), R.id.tv_yes_common);
        assertEquals(BindNumberInfoActivity.class.getName(), awaitStarted(home));
        account.mobile = "13900000000";

        // Moving the creation time back 8 days, 8 × 24 × 3600 × 1000 = 691200000 ms, makes the
        // start require real-name verification.
        account.created -= 8L * 24 * 3600 * 1000; // the grace days for the real name are over
        pressStart(home);
        TestBackend.await(() -> dialogWith("请先完成实名认证") != null);
        clickIn(dialogWith("请先完成实名认证"), R.id.tv_yes_common);
        assertEquals(RegistRealNameActivity.class.getName(), awaitStarted(home));

        get(server, account, "api/smsauth/send", "mobile", account.mobile);
        get(server, account, "api/identity/submit", "identity_card_front", "files/a.png", "identity_card_back",
                "files/b.png", "identity_card_id", "110101199001011234", "real_name", "张三", "mobile", account.mobile,
                "auth_code", server.lastSmsCode(account.mobile));
        // With identity details submitted but not yet reviewed, the start routes to the status
        // screen instead.
        pressStart(home);
        assertEquals(RegistRealNameStatusActivity.class.getName(), awaitStarted(home));

        // Approving the identity moves the refusal on to bank-card binding.
        server.reviewIdentity(user.getUser_id(), true, "");
        pressStart(home);
        TestBackend.await(() -> dialogWith("请先绑定银行卡") != null);
        clickIn(dialogWith("请先绑定银行卡"), R.id.tv_yes_common);
        assertEquals(BindYinCardActivity.class.getName(), awaitStarted(home));

        get(server, account, "api/earning/bind_card", "card", "6222000011112222", "bank_title", "工商银行",
                "bank_oname", "北京分行", "card_account", "张三", "card_front", "files/c.png", "card_back", "files/d.png");
        // A submitted card not yet reviewed routes to the card-success screen.
        pressStart(home);
        assertEquals(BindCardSuccessActivity.class.getName(), awaitStarted(home));

        // With the card approved, the only refusal left is the sensitive word in the title, shown
        // as a toast while the room stays offline.
        server.reviewCard(user.getUser_id(), true, "");
        ((EditText) home.findViewById(R.id.index_input_title_edit)).setText("来赌博");
        pressStart(home);
        TestBackend.await(() -> "标题包含敏感词".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.living);
    }

    /** With more lines than slots, the drawer shows the first ones, and the slots keep their lines. */
    @Test
    public void moreLinesThanSlots() {
        // A fifth line gives more lines than the four slots, so only the first four names show.
        server.addPushLine("线路4", "line4");
        IndexActivity home = openHome();
        click(home, R.id.index_server_line_container_1);
        assertEquals(Arrays.asList("默认线路", "线路1", "线路2", "线路3"), Arrays.asList(text(home, R.id.tv_line_item_1),
                text(home, R.id.tv_line_item_2), text(home, R.id.tv_line_item_3), text(home, R.id.tv_line_item_4)));
        click(home, R.id.tv_line_item_3);
        // The third slot holds the ksyun line, and picking the first slot goes back to the default
        // label.
        assertEquals("ksyun", ServerLineCache.getInstance().getSelectedLine());
        click(home, R.id.tv_line_item_1);
        assertEquals("推流线路:默认线路", text(home, R.id.index_server_line_title));
    }

    /** Without a ping result (no line answers), the default line is the one the server marks active. */
    @Test
    public void withoutAPingTheDefaultLineIsTheServersActiveOne() {
        // Both line hosts use the .invalid domain, so neither ping answers and the room gets the
        // line the server marks active, qiniu.
        Paths.QINIU_LINE_HOST = "qiniu-line.invalid";
        Paths.KSYUN_LINE_HOST = "ksyun-line.invalid";
        IndexActivity home = openHome();
        titleAndTag(home, "今晚上分", "王者荣耀");
        startLive(home);
        assertEquals("qiniu", server.getRoom(user.getUser_id()).live_drive);
    }

    /** A login the server no longer accepts (logged in elsewhere) sends the user back to login. */
    @Test
    public void aRejectedLoginGoesBackToLogin() {
        // A user_verify value the backend rejects; the splash with a stored user still reaches
        // home, which then sends the user to login with the stored user cleared.
        account.user_verify = "logged-in-elsewhere";
        IndexActivity home = (IndexActivity) StartApp.followSplash();
        assertEquals(LoginActivity.class.getName(), awaitStarted(home));
        assertNull(AccountManager.getInstance(home).getUser());
        // the server's words, or the app's own where a request passes on no message
        assertTrue(Arrays.asList("用户校验失败，请重新登录", "登录已失效，请重新登录")
                .contains(ShadowToast.getTextOfLatestToast()));
    }

    /** An update that is not forced can be put off or ignored, and then Back leaves as usual. */
    @Test
    public void anIgnoredUpdateIsNotOfferedAgain() {
        server.publishVersion(98, "9.8.0", "修复已知问题", false);
        IndexActivity home = openHome();
        TestBackend.await(() -> dialogWith("修复已知问题") != null);
        Dialog update = dialogWith("修复已知问题");
        assertEquals(android.view.View.VISIBLE, update.findViewById(R.id.tv_update).getVisibility());
        // Ignore and then cancel close the dialog, after which Back offers the exit dialog as
        // usual.
        clickIn(update, R.id.dialog_ignore_update_container);
        clickIn(update, R.id.iv_cancel);
        assertFalse(update.isShowing());
        back(home);
        assertTrue(dialogWith("确定要退出吗？").isShowing());

        openHome();
        // A second openHome checks the version again; once that second request is counted and its
        // answer has had 500 ms to arrive, the latest dialog must still be the old one.
        TestBackend.await(() -> server.requests("api/version/check") == 2);
        long end = System.currentTimeMillis() + 500; // time for its answer to arrive
        TestBackend.await(() -> System.currentTimeMillis() > end);
        assertTrue(dialogWith("修复已知问题") == update);
    }
}
