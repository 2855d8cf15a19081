/*
 * Checks RegistRealNameActivity's local validation, which reports one missing or invalid field at
 * a time by toast, in a fixed order. Also checks that RegistRealNameStatusActivity, with no
 * application on the server, shows none of its layouts and opens the form instead. Each test gets
 * a fresh backend and a stored account, but only the status test waits for a server answer.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.realname;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The checks of the real-name form, and the status screen without an application. */
@RunWith(RobolectricTestRunner.class)
public class RealNameRulesTest {

    private Backend server;
    private Backend.Account account;

    @Before
    public void setUp() {
        server = TestBackend.start();
        account = server.addUser("13244445555", "secret1", "实名者");
        AccountScreens.store(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFormChecksEachFieldInTurn() {
        RegistRealNameActivity form = Robolectric.buildActivity(RegistRealNameActivity.class).setup().get();
        // Asking for a code with an empty phone is refused before any request is made.
        click(form, R.id.regist_real_name_get_verify);
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.regist_real_name_phone_num, "132444");
        click(form, R.id.regist_real_name_get_verify);
        assertEquals("请输入正确的电话号码!", ShadowToast.getTextOfLatestToast());
        // The short number is refused locally, so no SMS is recorded for it.
        assertNull(server.lastSmsCode("132444"));

        // The phone is emptied again; on submit the name is checked before the phone, so the name
        // is reported first.
        type(form, R.id.regist_real_name_phone_num, "");
        click(form, R.id.regist_real_name_bind);
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        // each field typed in turn; the next missing or wrong one is named
        Object[][] steps = {
                {R.id.regist_real_name_name, "李四", "手机号不能为空"},
                {R.id.regist_real_name_phone_num, "13244445555", "验证码不能为空"},
                {R.id.regist_real_name_verify_num, "123456", "证件号不能为空"},
                {R.id.regist_real_name_card_num, "1101011990010", "请输入正确的身份证号"},
                {R.id.regist_real_name_card_num, "110101199001011234567", "请输入正确的身份证号"},
                {R.id.regist_real_name_card_num, "11010119900101", "请上传手持证件照"},
        };
        // Each row holds a field id, the text typed into it, and the toast expected after submit.
        // Fields keep the text of earlier rows, so each row moves the first failure one field
        // further on. The card-number rows refuse 13 and 21 characters, and let 14 through to the
        // photo check.
        for (Object[] step : steps) {
            type(form, (Integer) step[0], (String) step[1]);
            click(form, R.id.regist_real_name_bind);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // Every check failed locally, so the form never closed.
        assertFalse(form.isFinishing());
    }

    @Test
    public void withoutAnApplicationNoStatusIsShown() {
        RegistRealNameStatusActivity status = Robolectric.buildActivity(RegistRealNameStatusActivity.class).setup().get();
        // The loading dialog closes once the server has answered.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int layout : new int[]{R.id.checking_layout, R.id.checking_success_layout, R.id.not_checking_layout}) {
            assertEquals(View.GONE, status.findViewById(layout).getVisibility());
        }
        // the form opens in its place
        assertTrue(status.isFinishing());
        assertEquals(RegistRealNameActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }
}
