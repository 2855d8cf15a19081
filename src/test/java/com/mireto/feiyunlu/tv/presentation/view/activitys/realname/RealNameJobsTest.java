/*
 * Walks a full real-name application through the app and the test backend. The profile's real-name
 * row opens the form; apply() fills it, supplies the three photos and submits; the status screen
 * then shows the pending, rejected and passed states that the server's reviewIdentity sets. The
 * status screen is rebuilt after each review so it loads the new state, and shown() waits for the
 * layout that state makes visible. A rejection leads back to the form through the status screen's
 * commit button, and the second card number proves that the reapplication replaced the first.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.realname;

import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.click;
import static com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AccountScreens;
import com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter.PersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Real name: RegistRealNameActivity uploads three photos and submits; RegistRealNameStatusActivity shows the review. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest {

    private Backend server;
    private Backend.Account account;

    @Before
    public void setUp() {
        server = TestBackend.start();
        account = server.addUser("13244445555", "secret1", "实名者");
        // Stored so every screen runs as this user; the phone number typed into the form is the
        // account's own.
        AccountScreens.store(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PersonInfoActivity profile() {
        // Built without an intent, and waits only for the real-name row, unlike
        // PersonInfoJobsTest.open.
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TestBackend.await(() -> !text(person, R.id.person_info_real_name_status).startsWith("正在"));
        return person;
    }

    /** Fills the form, picks the three photos and submits; returns the status screen it opens. */
    private RegistRealNameStatusActivity apply(Intent opener, String cardId) {
        // opener is the intent the previous screen started, so the form opens as it would in the
        // app.
        RegistRealNameActivity form = Robolectric.buildActivity(RegistRealNameActivity.class, opener).setup().get();
        type(form, R.id.regist_real_name_name, "李四");
        type(form, R.id.regist_real_name_phone_num, "13244445555");
        click(form, R.id.regist_real_name_get_verify);
        TestBackend.await(() -> "短信已发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        // The code must already have been sent; before that, the server holds none for the number.
        type(form, R.id.regist_real_name_verify_num, server.lastSmsCode("13244445555"));
        type(form, R.id.regist_real_name_card_num, cardId);
        // Any toast shown after this count ends the wait after submit, and that wait then expects
        // the submit's toast to be the latest.
        int toasts = ShadowToast.shownToastCount();
        // the hand-held photo is taken with the camera, the card's two sides come from the album
        AccountScreens.takeWithCamera(form, form.findViewById(R.id.regist_real_name_hand_pic), AccountScreens.photo(0x333333));
        // Each upload is awaited before the next photo is picked, so only one loading dialog is
        // open at a time and the latest dialog is always this upload's.
        awaitUpload();
        AccountScreens.pickFromAlbum(form, form.findViewById(R.id.regist_real_name_up_pic), AccountScreens.photo(0x996633));
        awaitUpload();
        AccountScreens.pickFromAlbum(form, form.findViewById(R.id.regist_real_name_down_pic), AccountScreens.photo(0x669933));
        awaitUpload();
        click(form, R.id.regist_real_name_bind);
        TestBackend.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("已提交申请", ShadowToast.getTextOfLatestToast());
        // On success the form starts the status screen, which is built from that intent.
        return Robolectric.buildActivity(RegistRealNameStatusActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
    }

    /** The upload's loading dialog closes when the server has answered. */
    private static void awaitUpload() {
        // Reads the most recent dialog, so it must be called only after the action that opened the
        // loading dialog.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static RegistRealNameStatusActivity shown(RegistRealNameStatusActivity status, int layout) {
        // Each review state has its own layout; once it is visible, the screen has loaded the
        // server's answer.
        TestBackend.await(() -> status.findViewById(layout).getVisibility() == View.VISIBLE);
        return status;
    }

    @Test
    public void applicationIsReviewedAndReapplied() {
        PersonInfoActivity person = profile();
        // No application exists yet.
        assertEquals("去认证", text(person, R.id.person_info_real_name_status));
        click(person, R.id.person_info_real_name_container);

        // The checking layout means the application was submitted and is under review.
        RegistRealNameStatusActivity status = shown(apply(shadowOf(person).getNextStartedActivity(),
                "110101199001011234"), R.id.checking_layout);
        assertEquals("真实姓名：李四", text(status, R.id.regist_real_name_status_name));
        assertEquals("手机号码：13244445555", text(status, R.id.regist_real_name_status_phone_num));
        assertEquals("证件号码：110101199001011234", text(status, R.id.regist_real_name_status_card_num));
        assertEquals("证件类型：身份证", text(status, R.id.regist_real_name_status_card_type));

        server.reviewIdentity(account.user_id, false, "照片模糊");
        // A new status screen is built so it loads the rejected state.
        status = shown(Robolectric.buildActivity(RegistRealNameStatusActivity.class).setup().get(), R.id.not_checking_layout);
        assertEquals("失败原因：照片模糊", text(status, R.id.regist_real_name_status_error));
        // Commit finishes the status screen and starts the form again; apply() takes that intent
        // next.
        click(status, R.id.regist_real_name_status_commit);
        assertTrue(status.isFinishing());

        status = shown(apply(shadowOf(status).getNextStartedActivity(), "110101199001019999"), R.id.checking_layout);
        server.reviewIdentity(account.user_id, true, "");
        status = shown(Robolectric.buildActivity(RegistRealNameStatusActivity.class).setup().get(), R.id.checking_success_layout);
        assertEquals("证件号码：110101199001019999", text(status, R.id.regist_real_name_status_card_num));
        // Once the review passes, the profile's real-name row shows the applicant's name instead
        // of a state.
        assertEquals("李四", text(profile(), R.id.person_info_real_name_status));
    }
}
