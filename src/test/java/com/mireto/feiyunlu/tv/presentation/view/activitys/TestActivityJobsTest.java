/*
 * Checks that TestActivity shows the images NetImageCacheManager downloads from the test Backend.
 * The server starts once for the class, and the manager's static singleton is cleared so the cache
 * begins empty. The test calls cacheImage as the home screen does and waits for four images to be
 * set. It then builds TestActivity from the intent startTest launched and checks that all six
 * ImageViews hold bitmaps.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.presentation.presenter.LocalImg.NetImageCacheManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** The debug screen of the gift-animation images that the home screen caches. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityJobsTest {

    private static Backend server;

    @BeforeClass
    public static void startServer() {
        server = TestBackend.start();
        // the cache is kept for the process: start from an empty one, as a freshly started app does
        ReflectionHelpers.setStaticField(NetImageCacheManager.class, "cacheManager", null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheCachedImages() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // as the home screen does when it opens
        NetImageCacheManager.getInstance().cacheImage(home);
        // Waiting on these four getters makes sure the downloads have landed before the screen
        // reads the cache.
        TestBackend.await(() -> NetImageCacheManager.getInstance().getRec_hj_body() != null
                && NetImageCacheManager.getInstance().getBx_gold() != null
                && NetImageCacheManager.getInstance().getBx_silver() != null
                && NetImageCacheManager.getInstance().getRec_fj_icon() != null);

        TestActivity.startTest(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The screen is built from the intent the shadow recorded, so whatever startTest put in it
        // reaches TestActivity.
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        for (int id : new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6}) {
            // The cast fails if a view holds another drawable type, and a missing drawable fails
            // on getBitmap, so each view must show a real bitmap.
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable();
            assertNotNull(shown.getBitmap());
        }
    }
}
