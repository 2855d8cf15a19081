/*
 * Starts a one-shot share to a chosen social platform through the share SDK, with an optional
 * image built from the first of three sources that is present. One lazily created instance serves
 * all callers. It keeps no state between calls, so each openDirShare call stands alone.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * @Description 分享控制器
 */
public class ShareController {

    private static ShareController INSTANCE;

    private ShareController() {
    }

    public static synchronized ShareController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShareController();
        }
        return INSTANCE;
    }

    /**
     * @param mContext
     * @param shareTitle
     * @param shareContent
     * @param targetUrl
     * @param imgurl
     * @param shareBitmap
     * @param imgId
     * @param umShareListener
     * @Description 直接分享 分享优先级就是 imgurl,shareBitmap,imgId
     */

    public void openDirShare(Context mContext, SHARE_MEDIA platform, String shareTitle, String shareContent,
                             String targetUrl, String imgurl, Bitmap shareBitmap, int imgId,
                             UMShareListener umShareListener) {
        // Image sources are tried in order: a non-empty URL, then a bitmap, then a resource id,
        // where -1 means none. An empty imgurl, a null bitmap and a valid id give a resource
        // image; with all three absent, img stays null.
        UMImage img = null;
        if (!TextUtils.isEmpty(imgurl)) {
            img = new UMImage(mContext, imgurl);
        } else if (shareBitmap != null) {
            img = new UMImage(mContext, shareBitmap);
        } else if (imgId != -1) {
            img = new UMImage(mContext, imgId);
        }
        Log.e("test", "Share: " + shareContent);
        // The context is cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException.
        ShareAction shareAction = new ShareAction((Activity) mContext).setPlatform
                (platform).setCallback
                (umShareListener).withTitle(shareTitle).withText(shareContent).withMedia(img).withTargetUrl
                (targetUrl);
        shareAction.share();
    }

}
