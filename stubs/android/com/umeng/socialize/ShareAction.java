// Stand-in for the Umeng share SDK: a share handed to another app. share() keeps what it was
// handed (in SHARED, one line each) and answers the listener: onResult when the platform's client
// app is installed, onError when it isn't. Nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    /** Every share made, e.g. "WEIXIN | title | text | http://... | res 0x7f0d0001". */
    public static final List<String> SHARED = Collections.synchronizedList(new ArrayList<String>());

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private UMImage mImage;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public void share() {
        SHARED.add(mPlatform + " | " + mTitle + " | " + mText + " | " + mTargetUrl + " | " + mImage);
        if (mListener == null) {
            return;
        }
        if (UMShareAPI.isInstalled(mActivity, mPlatform)) {
            mListener.onResult(mPlatform);
        } else {
            mListener.onError(mPlatform, new Throwable("client app for " + mPlatform + " is not installed"));
        }
    }
}
