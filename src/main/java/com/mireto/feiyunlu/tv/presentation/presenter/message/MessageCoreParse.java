/*
 * Builds coloured text for a message and, when image codes are given, loads each image with
 * ImageLoader in the background. The caller gets the coloured text at once. Once every image has
 * loaded or used up its retries, LoadImgCore rebuilds the text with images and passes it, with an
 * id derived from the codes, to the listener. The beansByUrls and imgCore fields hold only the
 * latest call, so clearMemory acts on that call's beans.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mireto.feiyunlu.tv.library.utils.GiftDecodeUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.decodeimg.DecodeBean;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;

import java.util.List;

public class MessageCoreParse {

    // 图片实体
    private List<DecodeBean> beansByUrls;

    // 加载图片的核心
    private LoadImgCore imgCore;

    /**
     * 开始解析
     * @param context 上下文
     * @param colorStr ColorString
     * @param colorId 默认颜色
     * @param message 所有文字消息
     * @param imgCodes 整体图片list
     * @param imgLoadListener 获取图文混合自负产监听器
     * @return
     */
    public SpannableString decodeContainsGiftMsg(Context context, String colorStr, int colorId, String message, int w, int h, String[] imgCodes, OnContainsImgLoadListener imgLoadListener) {
        // An empty or null message yields null, and no images are loaded.
        if (TextUtils.isEmpty(message))
            return null;
        SpannableString value = SpannableString.valueOf(message);
        MLog("_decodeContainsGiftMsg");
        if (imgCodes != null && imgCodes.length > 0) {
            // The unique id from the codes is returned with the finished text, so the caller can
            // match the late result to its message.
            String uniQueId = GiftDecodeUtil.getUniqueId(imgCodes);
            MLog("_decodeContainsGiftMsg_code=="+uniQueId);
            beansByUrls = GiftDecodeUtil.getBeansByUrls(imgCodes, w, h);
            MLog("_decodeContainsGiftMsg_=" + imgCodes.length);
            imgCore = new LoadImgCore(context, value, beansByUrls, uniQueId, colorStr, message, colorId, imgLoadListener);
            // Loading is asynchronous, so the value returned below never contains the images; they
            // arrive only through the listener.
            imgCore.startLoadIcon();
        }
        return GiftDecodeUtil.operateColorTextStr(context, colorStr, message, colorId);
    }

    /**
     * 清理内存
     */
    public void clearMemory() {
        // The bitmaps are dropped, then the list is emptied. LoadImgCore holds this same list, so
        // a load that finishes afterwards finds no beans; checkALlInit is then true, and the text
        // is rebuilt without images.
        if (beansByUrls != null && beansByUrls.size() > 0) {
            for (int i = 0; i < beansByUrls.size(); i++) {
                beansByUrls.get(i).setmBitmap(null);
            }
            MLog("清内存");
            beansByUrls.clear();
        }
    }

    /**
     * 加载图片的核心
     */
    class LoadImgCore {
        // 添加图片实体
        private List<DecodeBean> mBeans;

        private SpannableString mValue;

        private String mEid;

        private Context mContext;

        private OnContainsImgLoadListener mImgLoadListener;

        // colColor
        private String mColorStr;

        // 消息
        private String mMessage;

        // 颜色
        private int mColorId;

        public LoadImgCore(Context context, SpannableString value, List<DecodeBean> beans, String eid, String colorStr, String message, int colorId, OnContainsImgLoadListener imgLoadListener) {
            mContext = context;
            mValue = value;
            mBeans = beans;
            mEid = eid;
            mColorStr = colorStr;
            mMessage = message;
            mColorId = colorId;
            mImgLoadListener = imgLoadListener;
        }

        // 加载图片
        public void startLoadIcon() {
            MLog("startLoadIcon");
            // Starts one load per bean; the null check in the loop condition makes a null list
            // load nothing.
            for (int i = 0; mBeans != null && i < mBeans.size(); i++) {
                DecodeBean bean = mBeans.get(i);
                MLog("startLoadIcon=" + bean.toString());
                loadIcon(bean.getImgurl());
            }

        }

        private void loadIcon(final String url) {
            // Each of the three outcome callbacks ends by checking whether every bean is finished,
            // and only then builds the content.
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    MLog("startLoadIcon_onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    MLog("startLoadIcon_onLoadingFailed");
                    // A failed or cancelled load either retries or marks the bean finished without
                    // a bitmap, so the whole message can still complete.
                    repeadOperation(imageUri);
                    if (checkALlInit()) {
                        operateContent();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    MLog("startLoadIcon_onLoadingComplete");
                    DecodeBean beanByUrl = getBeanByUrl(imageUri);
                    if (beanByUrl != null) {
                        beanByUrl.setIsInit(true);
                        beanByUrl.setmBitmap(bitmap);
                    }
                    if (checkALlInit()) {
                        operateContent();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    MLog("startLoadIcon_onLoadingCancelled");
                    repeadOperation(imageUri);
                    if (checkALlInit()) {
                        operateContent();
                    }
                }
            });
        }

        // 失败重复操作，最多重试3次
        private void repeadOperation(String url) {
            DecodeBean beanByUrl = getBeanByUrl(url);
            if (beanByUrl != null) {
                // The count starts from the bean's stored value. From 0, a URL gets the first load
                // plus three retries, and on the fourth failure it is marked finished.
                if (beanByUrl.getRepeatLoad() < 3) {
                    beanByUrl.setRepeatLoad(beanByUrl.getRepeatLoad() + 1);
                    MLog("repeadOperation 重试 " + beanByUrl.toString());
                    loadIcon(url);
                } else {
                    MLog("repeadOperation 重试完毕 设置init 为true");
                    beanByUrl.setIsInit(true);
                }
            }
        }

        // 根据url获取bean对象
        private DecodeBean getBeanByUrl(String url) {
            // Returns the first bean whose image URL matches, or null, in which case the callback
            // leaves every bean unchanged.
            MLog("getBeanByUrl" + url);
            DecodeBean mCurrentBean = null;
            for (int i = 0; mBeans != null && i < mBeans.size(); i++) {
                DecodeBean bean = mBeans.get(i);
                if (bean.getImgurl() != null && bean.getImgurl().equals(url)) {
                    mCurrentBean = bean;
                    break;
                }
            }
            return mCurrentBean;
        }

        // 设置init 请求完成
        private void setInit(String url) {
            MLog("setInit_url=" + url);
            for (int i = 0; mBeans != null && i < mBeans.size(); i++) {
                DecodeBean bean = mBeans.get(i);
                if (bean.getImgurl() != null && bean.getImgurl().equals(url)) {
                    bean.setIsInit(true);
                    break;
                }
            }
        }

        /**
         * 判断bean是否都请求完成
         *
         * @return
         */
        private boolean checkALlInit() {
            boolean isAllinit = true;
            // A null or empty list counts as all finished.
            for (int i = 0; mBeans != null && i < mBeans.size(); i++) {
                DecodeBean bean = mBeans.get(i);
                if (bean.isInit() == false) {
                    isAllinit = false;
                    break;
                }
            }
            MLog("checkALlInit=" + isAllinit);
            return isAllinit;
        }

        /**
         * 所有操作都完成之后 整理spannableString
         */
        private void operateContent() {
            MLog("operateContent");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; mBeans != null && i < mBeans.size(); i++) {
                DecodeBean bean = mBeans.get(i);
                MLog("operateContent_bean=" + bean.toString());
                // Only beans that received a bitmap add their tag, each followed by a space, and
                // only if the message does not already contain it. For message "hi" with a loaded
                // tag "[a]" the text becomes "[a] hi". The contains check stops a tag being added
                // twice if this runs again.
                if (bean.getmBitmap() != null && mMessage != null && !mMessage.contains(bean.getTag())) {
                    sb.append(bean.getTag() + " ");
                }
            }
            mMessage = sb.toString() + mMessage;
            MLog("operateContent_message=" + mMessage);
            // The colour spans are rebuilt on the extended text before operateContainesImgMeg
            // places the images for the tags.
            mValue = GiftDecodeUtil.operateColorTextStr(mContext, mColorStr, mMessage, mColorId);
            SpannableString spannableString = GiftDecodeUtil.operateContainesImgMeg(mContext, mMessage, mValue, mBeans);
            if (mImgLoadListener != null) {
                MLog("operateContent_mEid" + mEid);
                // The id passed here is the unique id computed from the image codes.
                mImgLoadListener.onLoadFinish(spannableString, mEid);
            }
        }
    }

    private void MLog(String meg) {
        // Every step is logged under the tag "item".
        PushLogUtils.i("item", meg);
    }

    /**
     * 加载完毕之后回调接口
     */
    public interface OnContainsImgLoadListener {
        void onLoadFinish(SpannableString result, String messageId);
    }
}
