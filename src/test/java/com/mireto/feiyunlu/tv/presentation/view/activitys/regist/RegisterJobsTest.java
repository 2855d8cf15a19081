/*
 * Runs registration from the login screen against a fresh test backend. setUp opens LoginActivity
 * with no user, clicks register, and builds RegisterActivity from the intent that click started,
 * so results can be passed back along the real chain. A new number receives an SMS code, and the
 * code leads to RegistInfoActivity. Submitting avatar, nick, password and gender must log the user
 * in, record two analytics events, and end with LoginActivity starting IndexActivity. A registered
 * number is refused before any code is sent, and readAll fetches a URL's bytes so the uploaded
 * avatar can be compared with the picked file.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.regist;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Registration: RegisterActivity (number, SMS code) then RegistInfoActivity (avatar, nick, password, gender). */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    private Backend server;
    private LoginActivity login;
    /**
     * The intent login started for a result; the register screen's result is handed back against
     * it at the end.
     */
    private Intent registerIntent;
    private RegisterActivity register;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Cleared so that no user from an earlier test is still stored.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register);
        registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewNumberRegistersAndEndsLoggedIn() throws Exception {
        type(register, R.id.input_phone, "13722223333");
        click(register, R.id.get_verifycode);
        TestBackend.await(() -> "短信已发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.input_verifycode, server.lastSmsCode("13722223333"));
        click(register, R.id.next_step);
        // The next step waits for the server to check the code, so the info screen starts later.
        // peek leaves the intent queued for the get below.
        TestBackend.await(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult info = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.RESULT_CODE_SETINFO, info.requestCode);

        RegistInfoActivity infoScreen = Robolectric.buildActivity(RegistInfoActivity.class, info.intent).setup().get();
        File photo = AccountScreens.photo(0x3366cc);
        AccountScreens.pickFromAlbum(infoScreen, infoScreen.findViewById(R.id.user_icon), photo);
        // Checked right after the pick with no wait, so the avatar's toast must already be shown.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        type(infoScreen, R.id.nickname, "新主播");
        type(infoScreen, R.id.password, "pass123");
        click(infoScreen, R.id.female);
        // Cleared just before submit, so only events recorded from the submit on are compared
        // below.
        MobclickAgent.EVENTS.clear();
        click(infoScreen, R.id.submit_btn);
        TestBackend.await(infoScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(infoScreen).getResultCode());
        // the avatar upload counts as filled-in data, the registration as one button click
        List<String> counted = new ArrayList<>();
        for (String event : MobclickAgent.EVENTS) {
            if (event.startsWith("onEvent Registered")) {
                // Only registration events are kept, each cut just after its first colon so
                // whatever follows is ignored; 'onEvent X {K=v:rest' becomes 'onEvent X {K=v:'.
                counted.add(event.substring(0, event.indexOf(':') + 1));
            }
        }
        // The order matters: the data event must come before the button event.
        assertEquals(Arrays.asList("onEvent RegisteredDataClick {RegisteredDataClickDataKey=填写资料:",
                "onEvent RegisteredButtonClick {RegisteredButtonClickDataKey=注册点击量:"), counted);

        // the result runs back: RegisterActivity, then LoginActivity, which goes home
        shadowOf(register).receiveResult(info.intent, Activity.RESULT_OK, null);
        // RESULT_OK from the info screen finishes RegisterActivity, and its own result code is
        // passed on to login.
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(registerIntent, shadowOf(register).getResultCode(), null);
        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Looked up by number, because the account was created by the app rather than by the test.
        Backend.Account account = server.findUser("13722223333");
        User user = AccountManager.getInstance(login).getUser();
        assertEquals(account.user_id, user.getUser_id());
        assertEquals(account.user_verify, user.getUser_verify());
        assertEquals("新主播", account.nick);
        assertEquals("woman", account.gender);
        assertEquals(account.avatar, user.getAvatar());
        // The avatar URL the backend serves must return exactly the bytes of the picked file.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()),
                readAll(new URL(account.avatar))));
    }

    @Test
    public void aRegisteredNumberIsRefused() {
        server.addUser("13722223333", "secret1", "老用户");
        type(register, R.id.input_phone, "13722223333");
        click(register, R.id.get_verifycode);
        // The refusal comes back from the server, so any toast ends the wait and its text is then
        // checked.
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("13722223333"));
    }

    /**
     * Reads the whole stream into memory in 8192-byte chunks. read returns -1 at the end, which
     * stops the loop, and try-with-resources closes the stream even if reading throws.
     */
    static byte[] readAll(URL url) throws Exception {
        try (java.io.InputStream in = url.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
