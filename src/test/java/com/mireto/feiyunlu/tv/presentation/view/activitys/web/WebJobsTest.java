package com.mireto.feiyunlu.tv.presentation.view.activitys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The web page screen, started for a result as its starters start it. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    static WebActivity openForResult(Activity starter, String url, String name) {
        ActivityUtil.startWebActivityForResult(starter, url, name, 1001);
        Intent intent = shadowOf(starter).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageUnderItsTitleAndBackGivesTheResult() {
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity web = openForResult(starter, "http://127.0.0.1:1/m/rules", "主播规范");
        WebView page = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:1/m/rules", shadowOf(page).getLastLoadedUrl());
        assertEquals("主播规范", ((TextView) web.findViewById(R.id.title_text)).getText().toString());

        pressBack(web);
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void withoutAnAddressTheScreenCloses() {
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity web = openForResult(starter, "", "空");
        assertTrue(web.isFinishing());
        assertEquals("链接地址为空", ShadowToast.getTextOfLatestToast());
    }
}
