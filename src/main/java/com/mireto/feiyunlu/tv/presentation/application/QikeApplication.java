/*
 * The Application subclass, whose onCreate runs once per process before any activity. It stores
 * the instance in a static field, then initializes UiUtils, the crash handler, TalkingData and
 * ImageLoader in that order.
 */
package com.mireto.feiyunlu.tv.presentation.application;

import android.app.Application;

import com.mireto.feiyunlu.tv.library.utils.CrashHandler;
import com.mireto.feiyunlu.tv.library.utils.UiUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.TalkingDUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the image loader, the crash handler, TalkingData and the activity
 * count.
 */
public class QikeApplication extends Application {

    private static QikeApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so any code they run can already use getApplication().
        sApplication = this;
        UiUtils.init(this);
        CrashHandler.getInstance().init(this);
        TalkingDUtils.initTakingData(this);
        initImageLoader();
    }

    /**
     * The running application, for code that has no Context of its own.
     */
    public static Application getApplication() {
        // Null until onCreate has run.
        return sApplication;
    }

    /**
     * Every ImageLoader.getInstance() call in the app needs this configuration first.
     */
    private void initImageLoader() {
        // Images are cached in memory and on disk by default. A display call that passes its own
        // options overrides these.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
