/*
 * Carries one image job: a URL, a tag derived from that URL, the decoded Bitmap, its width and
 * height, an init flag and a reload counter. The tag stays null until setImgurl or setTag is
 * called. Because setImgurl derives the tag, a later setTag replaces the derived value, and a
 * later setImgurl overwrites any custom tag.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.decodeimg;

import android.graphics.Bitmap;
import android.text.TextUtils;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.SecurityUtils;

public class DecodeBean {

    public final static int REPEAT_COUNT=3;
    private String imgurl;
    private String tag;
    private Bitmap mBitmap;
    private int imgw;
    private int imgh;
    private boolean isInit;
    private int repeatLoad;

    public int getRepeatLoad() {
        return repeatLoad;
    }

    public void setRepeatLoad(int repeatLoad) {
        this.repeatLoad = repeatLoad;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public int getImgw() {
        return imgw;
    }

    public void setImgw(int imgw) {
        this.imgw = imgw;
    }

    public int getImgh() {
        return imgh;
    }

    public void setImgh(int imgh) {
        this.imgh = imgh;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;

        // Recomputes the tag on every URL change: a URL becomes "{:" plus its MD5 text plus ":}".
        // A null or empty URL gives "{::}", so all such beans share one tag.
        setTag("{:" + getMd5(imgurl) + ":}");
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    /**
     * Skips hashing for null or empty input; for any other input it hashes the UTF-8 bytes through
     * SecurityUtils.
     */
    private String getMd5(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return SecurityUtils.getMd5(msg, "UTF-8");
    }

    @Override
    public String toString() {
        return "DecodeBean{" +
                "imgurl='" + imgurl + '\'' +
                ", tag='" + tag + '\'' +
                ", mBitmap=" + mBitmap +
                ", imgw=" + imgw +
                ", imgh=" + imgh +
                ", isInit=" + isInit +
                ", repeatLoad=" + repeatLoad +
                '}';
    }
}
