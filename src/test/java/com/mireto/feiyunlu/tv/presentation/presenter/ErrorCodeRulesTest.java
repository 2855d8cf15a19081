/*
 * Tests ErrorCodeOperate's four static handlers against a LoginActivity screen. Each call is
 * judged by the latest toast, or by the toast count. For code 102 it is also judged by the cleared
 * stored user and by the next started activity. logIn stores a fresh user before each 102 call, so
 * every handler has one to clear.
 */
package com.mireto.feiyunlu.tv.presentation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Where ErrorCodeOperate's handlers send a code: the text shown, and the logout for 102. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeRulesTest {

    private Activity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A user with only an id and a token, enough for getUser to return non-null.
     */
    private void logIn() {
        User user = new User();
        user.setUser_id("10001");
        user.setUser_verify("token");
        AccountManager.getInstance(screen).updateUser(user);
    }

    /**
     * One shared signature, so the four handler method references fit in one array.
     */
    interface Handler {
        void handle(Context context, int code, String msg);
    }

    @Test
    public void code102LogsOutThroughEveryHandler() {
        Handler[] handlers = {ErrorCodeOperate::newOperateCode, ErrorCodeOperate::operateCode,
                ErrorCodeOperate::operateCodeEaring, ErrorCodeOperate::operateCodePersonInfo};
        for (Handler handler : handlers) {
            // Logged in again on each pass because the previous handler cleared the user.
            logIn();
            handler.handle(screen, 102, "");
            assertNull(AccountManager.getInstance(screen).getUser());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals(screen.getString(R.string.string_user_check_faile), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theServersMessageWinsOverTheAppsText() {
        // 1004 with an empty message shows the app's string; with a message it shows the server's
        // text.
        ErrorCodeOperate.newOperateCode(screen, 1004, "");
        assertEquals(screen.getString(R.string.string_phone_num_registed), ShadowToast.getTextOfLatestToast());
        ErrorCodeOperate.newOperateCode(screen, 1004, "该手机号已注册");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        ErrorCodeOperate.newOperateCode(screen, 2021, "");
        // For 2021, with no message, the code itself is shown as the text.
        assertEquals("2021", ShadowToast.getTextOfLatestToast());
        ErrorCodeOperate.operateCodePersonInfo(screen, 5031, "");
        assertEquals(screen.getString(R.string.string_real_name_has_success), ShadowToast.getTextOfLatestToast());
        ErrorCodeOperate.operateCode(screen, 1008, "");
        assertEquals(screen.getString(R.string.string_error_message_code), ShadowToast.getTextOfLatestToast());
        // a sensitive word: only the server's message is shown, one toast per call
        int shown = ShadowToast.shownToastCount();
        ErrorCodeOperate.operateCode(screen, 40002, "");
        assertEquals(shown, ShadowToast.shownToastCount());
        ErrorCodeOperate.operateCode(screen, 40002, "昵称包含敏感词");
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("昵称包含敏感词", ShadowToast.getTextOfLatestToast());
    }
}
