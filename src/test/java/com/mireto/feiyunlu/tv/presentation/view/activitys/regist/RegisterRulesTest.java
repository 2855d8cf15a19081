/*
 * Drives the two registration screens under Robolectric against a fresh TestBackend server per
 * test, and checks that every refused input ends in a toast while leaving the server and the
 * signed-in account untouched. The first test walks the phone and code step. Local checks toast at
 * once and are read directly, while checks that need a server reply are awaited through
 * awaitToast. The second test builds the info step by hand with the phone and the code the server
 * really sent, then picks an avatar and tries each refused nickname and password pair.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.regist;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import backend.Backend;

/** The checks the two registration screens make, before and after they call the server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // AccountManager is a shared instance, so a user left by another test would survive
        // without this logout; the final getUser assertion depends on it.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast equals the text; used where the toast only follows a server
        // reply on another thread. In the refusal loop consecutive texts differ, so each wait
        // really waits for the new toast.
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCodeStepChecksNumberAndCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, refused before any request: the null below proves no SMS code was generated
        // for it.
        type(register, R.id.input_phone, "1372222333");
        click(register, R.id.get_verifycode);
        assertEquals("请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("1372222333"));

        type(register, R.id.input_phone, "");
        click(register, R.id.next_step);
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.input_phone, "13722223333");
        click(register, R.id.next_step);
        assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
        // The toast is read without waiting, so this code is refused locally, before any server
        // call.
        type(register, R.id.input_verifycode, "12a4");
        click(register, R.id.next_step);
        assertEquals("验证码和手机号不一致!", ShadowToast.getTextOfLatestToast());

        // a well-formed code the server did not send
        click(register, R.id.get_verifycode);
        awaitToast("短信已发送，请查收！");
        // Chooses a six-digit code guaranteed to differ from the one sent: 000000 unless that was
        // sent, then 111111.
        String wrong = server.lastSmsCode("13722223333").equals("000000") ? "111111" : "000000";
        type(register, R.id.input_verifycode, wrong);
        click(register, R.id.next_step);
        awaitToast("验证码错误");
        // A wrong code must not move on to the info screen.
        assertNull(shadowOf(register).getNextStartedActivityForResult());
    }

    @Test
    public void theInfoStepNeedsAvatarNickAndPassword() {
        // A user whose nickname the last refused case reuses, so the server reports it as taken.
        server.addUser("13700000001", "secret1", "已有昵称");
        // the SMS code is sent and checked by the first step
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.input_phone, "13722223333");
        click(register, R.id.get_verifycode);
        awaitToast("短信已发送，请查收！");
        // The intent carries PHONE and CODE extras, as the first step passes them, so the info
        // screen can be tested on its own.
        Intent intent = new Intent(register, RegistInfoActivity.class);
        intent.putExtra(ActivityUtil.PHONE, "13722223333");
        intent.putExtra(ActivityUtil.CODE, server.lastSmsCode("13722223333"));
        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class, intent).setup().get();
        // Counted before submitting so the next assertion can prove that no avatar upload
        // happened.
        int uploads = server.uploadDir().list().length;

        type(info, R.id.nickname, "新人");
        type(info, R.id.password, "pass123");
        click(info, R.id.submit_btn);
        assertEquals("您还没有上传头像", ShadowToast.getTextOfLatestToast());
        assertEquals(uploads, server.uploadDir().list().length);

        // With an avatar picked, the refusals below can only come from the nickname and password
        // checks.
        AccountScreens.pickFromAlbum(info, info.findViewById(R.id.user_icon), AccountScreens.photo(0x22aa22));
        // Each row is nickname, password and expected toast: blank spaces, eleven characters
        // against a limit of ten, a five-character password against a minimum of six, and a
        // nickname the server already holds.
        String[][] refused = {
                {"  ", "pass123", "昵称为空"},
                {"一二三四五六七八九十一", "pass123", "昵称超过10个字符"},
                {"新人", "12345", "密码长度不能小于6个字符"},
                {"已有昵称", "pass123", "昵称已被使用"},
        };
        for (String[] c : refused) {
            type(info, R.id.nickname, c[0]);
            type(info, R.id.password, c[1]);
            click(info, R.id.submit_btn);
            awaitToast(c[2]);
        }
        // No refusal closes the screen, creates the account or signs anyone in.
        assertFalse(info.isFinishing());
        assertNull(server.findUser("13722223333"));
        assertNull(AccountManager.getInstance(info).getUser());
    }
}
