/*
 * Drives the login screen as a user would. Before each test a fresh backend starts, any stored
 * account is logged out, and LoginActivity is built and set up with a plain intent; after each
 * test the server stops. Tests fill the phone and password fields and click login, then check the
 * toast, the next started activity and the user that AccountManager stores.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Login with mobile and password, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Backend server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Logging out first means a user stored by an earlier test cannot satisfy or break the
        // null-user checks below.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // as WelcomeActivity opens it (ActivityUtil.startLoginActivity)
        login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The click's result is not asserted; field checks answer at once, while the server's
        // reply arrives later.
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void mobileAndPasswordLeadHome() {
        Backend.Account account = server.addUser("13911112222", "secret1", "小红");
        submit("13911112222", "secret1");
        // The server's reply comes in asynchronously, so the test waits for the screen to finish
        // before reading the started activity.
        TestBackend.await(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        User user = AccountManager.getInstance(login).getUser();
        assertEquals(account.user_id, user.getUser_id());
        // The verify token is issued by the server, so it is read back from the server's record
        // for that mobile.
        assertEquals(server.findUser("13911112222").user_verify, user.getUser_verify());
        assertEquals("小红", user.getNick());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        server.addUser("13911112222", "secret1", "小红");
        // Empty mobile and empty password are refused by toast right after the click, with no
        // wait, so these checks run before any request.
        submit("", "secret1");
        assertEquals(login.getString(R.string.string_error_phone_num), ShadowToast.getTextOfLatestToast());
        submit("13911112222", "");
        assertEquals(login.getString(R.string.string_password_length_short), ShadowToast.getTextOfLatestToast());
        submit("13911112222", "secret2");
        // A wrong password is only refused by the server's reply, hence the wait for its toast.
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast().equals(login.getString(R.string.string_password_wrong)));
        // A refused login stores no user and opens no screen.
        assertNull(AccountManager.getInstance(login).getUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
