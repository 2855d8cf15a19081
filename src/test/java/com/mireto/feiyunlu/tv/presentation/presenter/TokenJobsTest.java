/*
 * Tests a refused token end to end against a test backend. The app stores a user with the
 * account's token, then the server's token is changed so the stored one no longer matches. Saving
 * a nickname on ChangeNicknameActivity must then clear the stored user, show the login toast,
 * start LoginActivity and leave the nickname on the server unchanged.
 */
package com.mireto.feiyunlu.tv.presentation.presenter;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter.ChangeNicknameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A token the server refuses (code 102): the app logs out and opens login. */
@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {

    /**
     * A fresh backend for each test, stopped in tearDown.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRefusedTokenLogsOutAndOpensLogin() {
        Backend.Account account = server.addUser("13100001111", "secret1", "旧会话");
        User user = new User();
        user.setUser_id(account.user_id);
        user.setUser_verify(account.user_verify);
        user.setNick(account.nick);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateUser(user);
        // the account logged in elsewhere: the server issued a new token
        account.user_verify = "another-device";

        ChangeNicknameActivity nick = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        type(nick, R.id.input_nickname, "新昵称");
        click(nick, R.id.save_btn);
        // The save request runs asynchronously, so the test polls until the user is cleared.
        TestBackend.await(() -> AccountManager.getInstance(nick).getUser() == null);
        assertEquals("用户校验失败，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(nick).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The refused request left the server's nickname as it was.
        assertEquals("旧会话", account.nick);
    }
}
