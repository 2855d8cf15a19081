/*
 * Builds SpannableStrings for chat messages. One path colours the first match of a substring. The
 * picture path turns image urls into DecodeBeans with getBeansByUrls; once those beans carry a
 * bitmap and a tag, operateContainesImgMeg lays an ImageSpan over every occurrence of each tag,
 * scaling each bitmap with compressImg2 first. getUniqueId hashes the joined codes with MD5.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.mireto.feiyunlu.tv.presentation.model.dto.decodeimg.DecodeBean;

import java.util.ArrayList;
import java.util.List;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.SecurityUtils;

/**
 * Builds chat texts: a coloured part (a nick, a count) and small pictures (badges) in the text.
 */
public class GiftDecodeUtil {

    /**
     * message with its first occurrence of colorStr in the colour colorRes.
     */
    public static SpannableString decodeContanisGiftMsg(Context context, String colorStr, int colorRes, String message) {
        // Only the argument order differs; the work is done in operateColorTextStr.
        return operateColorTextStr(context, colorStr, message, colorRes);
    }

    /**
     * The same as decodeContanisGiftMsg, arguments in the order MessageCoreParse passes them.
     */
    public static SpannableString operateColorTextStr(Context context, String colorStr, String message, int colorId) {
        // A null message gives an empty text with no span.
        SpannableString value = new SpannableString(message == null ? "" : message);
        if (!TextUtils.isEmpty(colorStr) && message != null) {
            // Only the first occurrence is coloured: "Tom" in "Tom gave Tom a gift" colours
            // offsets 0 to 3.
            int start = message.indexOf(colorStr);
            if (start >= 0) {
                // colorId must be a colour resource id, not a colour value, because it is resolved
                // through Resources.getColor.
                value.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), start,
                        start + colorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return value;
    }

    /**
     * One id for a set of picture codes, so a late result can be matched to its message.
     */
    public static String getUniqueId(String[] imgCodes) {
        // Codes are joined with commas in array order, so {"a","b"} and {"b","a"} give different
        // ids.
        return SecurityUtils.getMd5(TextUtils.join(",", imgCodes), "UTF-8");
    }

    /**
     * One bean per distinct picture url, to be shown w x h pixels (w <= 0 keeps the picture's
     * proportions at height h).
     */
    public static List<DecodeBean> getBeansByUrls(String[] urls, int w, int h) {
        List<DecodeBean> beans = new ArrayList<DecodeBean>();
        // Empty urls and repeats are dropped, and beans keep the order in which their urls were
        // first seen.
        List<String> seen = new ArrayList<String>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url) && !seen.contains(url)) {
                seen.add(url);
                DecodeBean bean = new DecodeBean();
                bean.setImgurl(url);
                // Every bean gets the same requested size.
                bean.setImgw(w);
                bean.setImgh(h);
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Puts each loaded bean's picture in place of its tag wherever the tag occurs in message;
     * value must hold the text of message.
     */
    public static SpannableString operateContainesImgMeg(Context context, String message, SpannableString value,
                                                         List<DecodeBean> beans) {
        // A null list leaves value unchanged.
        for (int i = 0; beans != null && i < beans.size(); i++) {
            DecodeBean bean = beans.get(i);
            Bitmap bitmap = bean.getmBitmap();
            // A bean without a loaded bitmap or without a tag is skipped, and its tag stays as
            // plain text.
            if (bitmap == null || TextUtils.isEmpty(bean.getTag())) {
                continue;
            }
            // Scaled once per bean, and the result is shared by all spans of that tag.
            Bitmap scaled = compressImg2(bitmap, bean.getImgw(), bean.getImgh());
            // Offsets are found in message but set on value, so both must hold the same text or
            // the spans land in the wrong place.
            int start = message.indexOf(bean.getTag());
            while (start >= 0) {
                value.setSpan(new ImageSpan(context, scaled), start, start + bean.getTag().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the tag's end, so matches don't overlap: tag "[b]" in
                // "[b][b]" gives spans at 0 and 3.
                start = message.indexOf(bean.getTag(), start + bean.getTag().length());
            }
        }
        return value;
    }

    /**
     * The bitmap scaled to reqWidth x reqHeight; a side <= 0 follows the other one's scale, and
     * with both <= 0 the bitmap comes back as it is.
     */
    public static Bitmap compressImg2(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null || (reqWidth <= 0 && reqHeight <= 0)) {
            return bitmap;
        }
        if (reqWidth <= 0) {
            // Keeps the aspect ratio: a 200x100 bitmap with reqHeight 40 gets width 200 * 40 / 100
            // = 80. The max(1, …) keeps a tiny result from becoming 0.
            reqWidth = Math.max(1, bitmap.getWidth() * reqHeight / bitmap.getHeight());
        } else if (reqHeight <= 0) {
            reqHeight = Math.max(1, bitmap.getHeight() * reqWidth / bitmap.getWidth());
        }
        // The filter flag smooths the scaling. With the same size as the source,
        // createScaledBitmap may return the source bitmap itself.
        return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
    }
}
