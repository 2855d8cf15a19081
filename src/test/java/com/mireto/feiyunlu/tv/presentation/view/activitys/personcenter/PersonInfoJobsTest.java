/*
 * Drives the personal-centre screen under Robolectric against a test backend started fresh for
 * each test, and checks that each profile action reaches both the server account and the locally
 * stored user. setUp starts the backend, clears any logged-in user and creates one account. Each
 * test then stores that account as the current user, opens PersonInfoActivity through open(), and
 * acts on it or on the screens it starts. The Backend.Account object is read directly after each
 * action, so its fields show what the server saved rather than what the screen shows. open() and
 * text() are package-visible because PersonInfoRulesTest reuses them.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

import backend.Backend;

/** The personal centre: profile, avatar, nick, sex, bound phone and logout, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoJobsTest {

    /**
     * A new backend for each test; tearDown stops it so no server outlives its test.
     */
    private Backend server;
    /**
     * The server-side record of the test user: tests set fields on it before store() and read them
     * back after screen actions to see what the server saved.
     */
    private Backend.Account account;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The account manager is a process-wide singleton whose user can survive an earlier test,
        // so it is cleared here; tests that need a user call store() themselves.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // The nick given here is the one theNickChangesAndASensitiveOneIsRefused expects to stay
        // unchanged after a refusal.
        account = server.addUser("13533334444", "secret1", "原昵称");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As ActivityUtil.startPersonInfoActivity opens it from the home screen; waits for both status rows. */
    static ActivityController<PersonInfoActivity> open() {
        // setup() takes the activity through create, start and resume, as opening it from the app
        // would.
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)).setup();
        PersonInfoActivity person = controller.get();
        // While loading, each status row holds text starting with 正在. Waiting until neither row
        // does means later assertions read the server's answers, not the placeholder.
        TestBackend.await(() -> !text(person, R.id.person_info_my_card).startsWith("正在")
                && !text(person, R.id.person_info_real_name_status).startsWith("正在"));
        return controller;
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView in the activity; any other id fails here with a
        // NullPointerException or ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheServersAccount() throws Exception {
        // Set before the account is stored and the screen opened, so the sex row is expected to
        // show 女 rather than the default.
        account.gender = "woman";
        // a bank card submitted and passed on the server
        URL bind = new URL(server.baseUrl() + "api/earning/bind_card?user_id=" + account.user_id + "&user_verify="
                + account.user_verify + "&card=6222000011112222&bank_title=ICBC&bank_oname=bj&card_account=li"
                + "&card_front=f.png&card_back=b.png");
        // The card is bound over plain HTTP as the account itself, bypassing the app. The stream
        // is opened only to send the request and is closed unread.
        bind.openStream().close();
        // A passed card review makes the card row show the bank title; the pending and failed
        // states are checked in PersonInfoRulesTest.
        server.reviewCard(account.user_id, true, "");
        store(account);
        PersonInfoActivity person = open().get();
        assertEquals("手机号登录", text(person, R.id.user_account));
        assertEquals(account.user_id, text(person, R.id.tv_room_id));
        assertEquals("原昵称", text(person, R.id.nick_name));
        assertEquals("女", text(person, R.id.sex));
        assertEquals("13533334444", text(person, R.id.tv_bind_number));
        assertEquals("ICBC", text(person, R.id.person_info_my_card));
        // Only the card was submitted and reviewed, so the real-name row still shows its
        // not-started state.
        assertEquals("去认证", text(person, R.id.person_info_real_name_status));
    }

    @Test
    public void logoutForgetsTheUserAndTheNextStartGoesToLogin() {
        store(account);
        PersonInfoActivity person = open().get();
        click(person, R.id.logout_btn);
        // The logout button only opens a confirm dialog; the user is cleared only after the yes
        // button.
        AccountScreens.clickDialog(R.id.tv_yes_common);
        assertTrue(person.isFinishing());
        assertNull(AccountManager.getInstance(person).getUser());
        // a fresh start: no live room left open by an earlier test (the splash would return to it)
        MainMessageActivity.msgActivity = null;
        // followSplash runs the app's start path; with no stored user it must end on
        // LoginActivity.
        assertTrue(StartApp.followSplash() instanceof LoginActivity);
    }

    @Test
    public void theAvatarIsUploadedAndSaved() {
        store(account);
        PersonInfoActivity person = open().get();
        // A generated image; its byte length is compared below with the file the server stored.
        File photo = AccountScreens.photo(0xcc3333);
        AccountScreens.pickFromAlbum(person, person.findViewById(R.id.user_icon_layout), photo);
        // The upload is asynchronous, and this toast is its success signal.
        TestBackend.await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = AccountManager.getInstance(person).getUser().getAvatar();
        // The stored user and the server record must hold the same URL.
        assertEquals(url, account.avatar);
        assertTrue(url.startsWith(server.baseUrl() + "files/"));
        // The stored file is named by the URL's last path segment, so a URL ending in
        // files/abc.jpg is looked up as abc.jpg in the upload directory. Equal lengths show that
        // the whole image arrived.
        assertEquals(photo.length(), new File(server.uploadDir(), url.substring(url.lastIndexOf('/') + 1)).length());
    }

    @Test
    public void theNickChangesAndASensitiveOneIsRefused() {
        store(account);
        ActivityController<PersonInfoActivity> controller = open();
        PersonInfoActivity person = controller.get();
        click(person, R.id.nickname_layout);
        // The nickname screen is built from the intent the profile started, so it opens exactly as
        // the app would open it.
        ChangeNicknameActivity nick = Robolectric.buildActivity(ChangeNicknameActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        // A nick the server refuses as sensitive: the toast must be the sensitive_word string and
        // the server nick must stay unchanged.
        type(nick, R.id.input_nickname, "赌博大王");
        click(nick, R.id.save_btn);
        TestBackend.await(() -> nick.getString(R.string.sensitive_word).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原昵称", account.nick);

        type(nick, R.id.input_nickname, "新昵称");
        click(nick, R.id.save_btn);
        TestBackend.await(nick::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", account.nick);
        // Pausing and resuming stands for returning from the nickname screen; the profile must
        // refresh the row on resume.
        controller.pause().resume();
        assertEquals("新昵称", text(person, R.id.nick_name));
    }

    @Test
    public void theSexPopupChangesTheGender() {
        store(account);
        PersonInfoActivity person = open().get();
        // The account starts as 男, so the change below can be seen.
        assertEquals("男", text(person, R.id.sex));
        // The sex row, under the id clear_chach_layout, opens a popup window whose content holds
        // the gender choices.
        click(person, R.id.clear_chach_layout);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.female).performClick();
        // The server value and then the row are awaited in turn; after both, the stored user must
        // also hold woman.
        TestBackend.await(() -> "woman".equals(account.gender));
        TestBackend.await(() -> "女".equals(text(person, R.id.sex)));
        assertEquals("woman", AccountManager.getInstance(person).getUser().getGender());
    }

    @Test
    public void aPhoneIsBoundAndShown() {
        // An empty mobile makes the row offer binding instead of showing a number.
        account.mobile = "";
        store(account);
        ActivityController<PersonInfoActivity> controller = open();
        PersonInfoActivity person = controller.get();
        assertEquals("绑定手机号", text(person, R.id.tv_bind_number));
        click(person, R.id.layout_bind_num);
        // Started for a result, so a result can later be handed back to the profile with
        // receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(person).getNextStartedActivityForResult();
        // Paused while the bind screen is in front, so the resume() below replays the return to
        // the profile.
        controller.pause();
        BindNumberInfoActivity bind = Robolectric.buildActivity(BindNumberInfoActivity.class, started.intent).setup().get();
        type(bind, R.id.input_phone, "13588889999");
        click(bind, R.id.get_verifycode);
        TestBackend.await(() -> "短信已发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's record of the last SMS sent to that number.
        type(bind, R.id.input_verifycode, server.lastSmsCode("13588889999"));
        click(bind, R.id.reset_number);
        TestBackend.await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13588889999", account.mobile);

        // The result is RESULT_CANCELED with no data, yet the row must show the new number, so the
        // number has to come from the refresh on resume rather than from the result.
        shadowOf(person).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals("13588889999", text(person, R.id.tv_bind_number));
    }
}
