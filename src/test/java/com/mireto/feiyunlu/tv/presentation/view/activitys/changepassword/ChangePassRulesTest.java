/*
 * Drives the two password-change screens against a test backend that is started fresh for each
 * test, with the account logged out first. The first test walks the phone screen through its
 * refusals in order: a short number, no network, an unregistered number, an empty number, a
 * missing code and a wrong code. Each refusal is checked as it happens, whether caught on the
 * screen or by the server, and the screen must stay open. The second test builds the new-password
 * screen directly, seeding the static phone number it reads and a code extra, then checks the
 * length limit and the server's code check.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.changepassword;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.clickDialog;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.dialogSays;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The checks of the two password screens. */
@RunWith(RobolectricTestRunner.class)
public class ChangePassRulesTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so no recorded SMS code or added user
     * carries over between tests.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Clears any stored login, so neither screen starts with an account left by an earlier
        // test.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlyARegisteredNumberGetsACodeAndOnlyTheSentCodePasses() {
        ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        // Ten digits: refused on the screen with a dialog, so no request reaches the server.
        type(change, R.id.input_phone, "1365555666");
        click(change, R.id.get_verifycode);
        assertTrue(dialogSays("请输入完整手机号"));
        clickDialog(R.id.tv_yes_common);

        // without a network the check fails and its loading dialog goes
        ConnectivityManager cm = (ConnectivityManager) change.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network reads as offline; the saved info is put back afterwards so the
        // later steps reach the server again.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(change, R.id.input_phone, "13655556666");
        click(change, R.id.get_verifycode);
        // await polls until the toast appears, because the check and its failure arrive
        // asynchronously.
        TestBackend.await(() -> "无网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);

        type(change, R.id.input_phone, "13655556666");
        click(change, R.id.get_verifycode);
        TestBackend.await(() -> "此号码还未注册".equals(ShadowToast.getTextOfLatestToast()));
        // No code is recorded for this number, so the server refused before sending one.
        assertNull(server.lastSmsCode("13655556666"));

        type(change, R.id.input_phone, "");
        click(change, R.id.next_step);
        assertTrue(dialogSays("请输入手机号，点击获取密码"));
        clickDialog(R.id.tv_yes_common);

        // The number is registered only now, so the earlier request took the unregistered path.
        server.addUser("13655556666", "oldpass", "忘记了");
        type(change, R.id.input_phone, "13655556666");
        click(change, R.id.next_step);
        // With a number but no code, the next step is refused at once with a toast instead of a
        // dialog, so no await is needed.
        assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
        click(change, R.id.get_verifycode);
        TestBackend.await(() -> "短信已发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        // After a sent code, the get-code button stays disabled.
        assertFalse(change.findViewById(R.id.get_verifycode).isEnabled());
        // Chooses the six-digit code that differs from the one the server sent, so the entry is
        // surely wrong; for example, a sent "000000" leads to typing "111111".
        String wrong = server.lastSmsCode("13655556666").equals("000000") ? "111111" : "000000";
        type(change, R.id.input_verifycode, wrong);
        click(change, R.id.next_step);
        TestBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open.
        assertFalse(change.isFinishing());
    }

    @Test
    public void theNewPasswordMustHave6To18Characters() {
        server.addUser("13655556666", "oldpass", "忘记了");
        // The info screen reads the number from this static field, which the phone screen normally
        // fills, so it must be set before the screen is built.
        ChangePassActivity.mPhoneNum = "13655556666";
        ChangePassInfoActivity info = Robolectric.buildActivity(ChangePassInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePassInfoActivity.class).putExtra("code", "123456"))
                .setup().get();
        click(info, R.id.next_step);
        assertTrue(dialogSays("请输入密码"));
        // " 12345 " is seven characters counting its spaces but is still refused, so spaces at the
        // ends do not count toward the length; the second string has 19 characters.
        for (String password : new String[]{" 12345 ", "1234567890123456789"}) {
            type(info, R.id.input_pwd, password);
            click(info, R.id.next_step);
            assertEquals("限制密码长度6-18位", ShadowToast.getTextOfLatestToast());
        }
        // 18 characters pass the screen; the server refuses the code it did not send
        type(info, R.id.input_pwd, "123456789012345678");
        click(info, R.id.next_step);
        TestBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Refused by the server, the screen neither closes nor starts another screen.
        assertFalse(info.isFinishing());
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
