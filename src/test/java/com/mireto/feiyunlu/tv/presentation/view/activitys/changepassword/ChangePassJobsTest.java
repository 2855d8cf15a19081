/*
 * Walks the forgotten-password flow against the test Backend. It goes from LoginActivity to
 * ChangePassActivity, which takes the number and the SMS code the server sent.
 * ChangePassInfoActivity then sets the new password and returns to login. Each screen is built
 * from the intent the one before it started, as Robolectric records it, and the final logins show
 * the old password refused and the new one accepted.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.changepassword;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Forgotten password: ChangePassActivity (registered number, SMS code) then ChangePassInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChangePassJobsTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Logging out first keeps a user stored by another test from making the login checks pass.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The login answer comes asynchronously, so callers wait on a toast or on the activity
     * finishing.
     */
    private static LoginActivity loginWith(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_phone, mobile);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void theNewPasswordWorksAndTheOldOneNoLonger() {
        // The account exists on the server only with the old password.
        server.addUser("13655556666", "oldpass", "忘记了");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forget_pass);
        ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(change, R.id.input_phone, "13655556666");
        click(change, R.id.get_verifycode);
        TestBackend.await(() -> "短信已发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        // The code typed is the one the server recorded for this number, read only after the sent
        // toast confirms the request.
        type(change, R.id.input_verifycode, server.lastSmsCode("13655556666"));
        click(change, R.id.next_step);
        TestBackend.await(change::isFinishing);

        ChangePassInfoActivity info = Robolectric.buildActivity(ChangePassInfoActivity.class,
                shadowOf(change).getNextStartedActivity()).setup().get();
        type(info, R.id.input_pwd, "newpass1");
        click(info, R.id.next_step);
        TestBackend.await(info::isFinishing);
        // On success ChangePassInfoActivity finishes with a toast and starts LoginActivity.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The old password must bring the error toast and leave no stored user; the new one
        // finishes login, opens IndexActivity and stores a user.
        loginWith(again, "13655556666", "oldpass");
        TestBackend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountManager.getInstance(again).getUser());
        loginWith(again, "13655556666", "newpass1");
        TestBackend.await(again::isFinishing);
        assertEquals(IndexActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AccountManager.getInstance(again).getUser() != null);
    }
}
