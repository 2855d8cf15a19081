/*
 * Shares to a social platform through the share SDK. The image is accepted as an untyped object,
 * and title, text, link and image are each added only when present. The single instance holds only
 * a weak reference to a context, which getInstance replaces on every call, so openDirShare uses
 * the context from the latest getInstance call.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * @Description 分享控制器
 */

public class ShareControllerYb {
    private WeakReference<Context> mContext;
    /**
     * Shares through the context passed on the latest getInstance call, held weakly so that a
     * finished Activity is not kept alive.
     */
    private static ShareControllerYb INSTANCE;

    private ShareControllerYb(Context mContext) {
        this.mContext = new WeakReference<Context>(mContext);
    }

    /**
     * The reference set by the constructor is replaced right away as well, so both the first call
     * and later calls end up holding the context just passed.
     */
    public static synchronized ShareControllerYb getInstance(Context mContext) {
        if (INSTANCE == null) {
            INSTANCE = new ShareControllerYb(mContext);
        }
        INSTANCE.mContext = new WeakReference<Context>(mContext);
        return INSTANCE;
    }

    /**
     * @Description 分享方法
     */
    public void openDirShare(SHARE_MEDIA platform, String shareTitle, String shareContent, String targetUrl, Object shareObj,
                             UMShareListener umShareListener) {
        // This is null once the last context given has been garbage-collected, since
        // WeakReference.get returns null after the referent is cleared.
        Context mContext = this.mContext.get();
        UMImage shareImg = null;

        // That context must be an Activity, or this cast throws ClassCastException.
        ShareAction shareAction = new ShareAction((Activity) mContext).setPlatform(platform).setCallback(umShareListener);
        // The image kind is chosen by runtime class. A non-empty String is an image URL, a File
        // counts only if it exists, and an Integer is a resource id unless it is -1. A Bitmap or
        // byte array is used as given. Any other type, or null, leaves the share without media.
        if (null != shareObj) {
            if (shareObj instanceof String) {
                String imgUrl = (String) shareObj;
                if (!TextUtils.isEmpty(imgUrl)) {
                    shareImg = new UMImage(mContext, imgUrl);
                }
            } else if (shareObj instanceof File) {
                File f = (File) shareObj;
                if (f.exists()) {
                    shareImg = new UMImage(mContext, f);
                }
            } else if (shareObj instanceof Integer) {
                Integer imgId = (Integer) shareObj;
                if (imgId != -1) {
                    shareImg = new UMImage(mContext, imgId);
                }
            } else if (shareObj instanceof Bitmap) {
                shareImg = new UMImage(mContext, (Bitmap) shareObj);
            } else if (shareObj instanceof byte[]) {
                shareImg = new UMImage(mContext, (byte[]) shareObj);
            }
        }
        if (shareImg != null) {
            shareAction.withMedia(shareImg);
        }
        // Empty or null strings are skipped rather than set, so a missing title, text or link is
        // simply absent from the share.
        if (!TextUtils.isEmpty(shareTitle)) {
            shareAction.withTitle(shareTitle);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            shareAction.withText(shareContent);
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            shareAction.withTargetUrl(targetUrl);
        }
        shareAction.share();
    }
}
