/*
 * Checks where the personal centre's card and real-name rows lead in each server state, that a
 * number already bound cannot be bound again, and the input checks of the nickname and
 * phone-binding screens. Each test gets a fresh backend with one account already stored as the
 * current user. call() changes server state over HTTP as that user, and started() reads which
 * screen the profile asked to open. Profiles are opened through PersonInfoJobsTest.open(), which
 * waits for both status rows to load.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.clickDialog;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.dialogSays;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.BindCardSuccessActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.earning2.BindYinCardActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.realname.RegistRealNameActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.realname.RegistRealNameStatusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import backend.Backend;

/** The personal centre's routes by server state, and the checks of the nick and bind-phone screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoRulesTest {

    private Backend server;
    private Backend.Account account;

    @Before
    public void setUp() {
        server = TestBackend.start();
        account = server.addUser("13533334444", "secret1", "原昵称");
        // Stored in setUp, so every test runs logged in as this account, with its mobile set.
        store(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The path must already hold a query string, because the id and verify token are appended with
     * & rather than ?. For example, api/smsauth/send?mobile=1 becomes
     * api/smsauth/send?mobile=1&user_id=…&user_verify=….
     */
    private void call(String path) throws Exception {
        new URL(server.baseUrl() + path + "&user_id=" + account.user_id + "&user_verify=" + account.user_verify)
                .openStream().close();
    }

    private static String started(PersonInfoActivity person) {
        // Takes the next started intent off the queue, so each click is checked against the screen
        // it opened; a click that started nothing throws here.
        return shadowOf(person).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cardAndRealNameRowsOpenTheBindOrTheStatusScreen() throws Exception {
        PersonInfoActivity person = PersonInfoJobsTest.open().get();
        // With nothing submitted, both rows lead to their forms.
        click(person, R.id.person_info_my_card_container);
        assertEquals(BindYinCardActivity.class.getName(), started(person));
        click(person, R.id.person_info_real_name_container);
        assertEquals(RegistRealNameActivity.class.getName(), started(person));

        // A card and an identity application are submitted but not reviewed. The identity submit
        // needs the code from an SMS to the account's own number, so that SMS is sent first.
        call("api/earning/bind_card?card=6222000011112222&bank_title=ICBC&bank_oname=bj&card_account=li"
                + "&card_front=f.png&card_back=b.png");
        call("api/smsauth/send?mobile=13533334444");
        call("api/identity/submit?identity_card_front=f.png&identity_card_back=b.png&identity_card_id=110101199001011234"
                + "&identity_card_type=1&real_name=li&mobile=13533334444&auth_code=" + server.lastSmsCode("13533334444"));
        // A new profile is opened so the rows load the new server state; the earlier activity
        // still shows the old one.
        person = PersonInfoJobsTest.open().get();
        assertEquals("待认证", PersonInfoJobsTest.text(person, R.id.person_info_my_card));
        assertEquals("待认证", PersonInfoJobsTest.text(person, R.id.person_info_real_name_status));
        click(person, R.id.person_info_my_card_container);
        // Pending states lead to the status screens instead of the forms.
        assertEquals(BindCardSuccessActivity.class.getName(), started(person));
        click(person, R.id.person_info_real_name_container);
        assertEquals(RegistRealNameStatusActivity.class.getName(), started(person));

        // Both reviews are rejected, and a fresh profile must show the failure text in both rows.
        server.reviewCard(account.user_id, false, "卡号不符");
        server.reviewIdentity(account.user_id, false, "照片模糊");
        person = PersonInfoJobsTest.open().get();
        assertEquals("认证失败", PersonInfoJobsTest.text(person, R.id.person_info_my_card));
        assertEquals("认证失败", PersonInfoJobsTest.text(person, R.id.person_info_real_name_status));
    }

    @Test
    public void aBoundNumberCannotBeBoundAgain() {
        PersonInfoActivity person = PersonInfoJobsTest.open().get();
        click(person, R.id.layout_bind_num);
        // The account already has a mobile from setUp, so the row click starts nothing.
        assertNull(shadowOf(person).getNextStartedActivity());
    }

    @Test
    public void theNickMustBeOneToTenCharacters() {
        // Built without an intent; both checks are answered locally, so no server reply is
        // awaited.
        ChangeNicknameActivity nick = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        // Spaces alone must be refused as empty.
        type(nick, R.id.input_nickname, "   ");
        click(nick, R.id.save_btn);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Nine characters with a space at each end, eleven in all, must be refused as over ten.
        type(nick, R.id.input_nickname, " 一二三四五六七八九 ");
        click(nick, R.id.save_btn);
        assertEquals("昵称超过10个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        // Neither refusal reached the server.
        assertEquals("原昵称", account.nick);
    }

    @Test
    public void bindingNeedsAFreeNumberAndTheSentCode() {
        // A second account owns this number, so the server treats it as registered.
        server.addUser("13588880000", "secret2", "别人");
        account.mobile = "";
        store(account);
        BindNumberInfoActivity bind = Robolectric.buildActivity(BindNumberInfoActivity.class).setup().get();
        // Six digits is an incomplete number. The refusal comes as a dialog, not a toast, and must
        // be dismissed before the next step.
        type(bind, R.id.input_phone, "135888");
        click(bind, R.id.get_verifycode);
        assertTrue(dialogSays("请输入完整手机号，点击获取验证码"));
        clickDialog(R.id.tv_yes_common);

        type(bind, R.id.input_phone, "13588880000");
        click(bind, R.id.get_verifycode);
        TestBackend.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes before any SMS is sent, so the server holds no code for the number.
        assertNull(server.lastSmsCode("13588880000"));

        type(bind, R.id.input_phone, "13588889999");
        // Binding before a code is requested is refused locally.
        click(bind, R.id.reset_number);
        assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.get_verifycode);
        TestBackend.await(() -> "短信已发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        // Picks any code other than the one sent: 000000, unless that was the sent code, in which
        // case 111111.
        String wrong = server.lastSmsCode("13588889999").equals("000000") ? "111111" : "000000";
        type(bind, R.id.input_verifycode, wrong);
        click(bind, R.id.reset_number);
        // After a wrong code, the screen must stay open and the account must keep its empty
        // mobile.
        TestBackend.await(() -> bind.getString(R.string.string_error_message_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertEquals("", account.mobile);
    }
}
