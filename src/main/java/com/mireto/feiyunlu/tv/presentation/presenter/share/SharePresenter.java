/*
 * Drives sharing for one screen. It holds a single piece of content: title, text, image URL and a
 * link built from an id. It shows a share dialog and acts on the button picked there. Platform
 * buttons pass the stored content to ShareController, the copy button puts text and link on the
 * clipboard, and the contacts button opens the contact picker so the same text is later sent by
 * SMS. showShareView or showLiveShareView fills the fields before the dialog appears, and the
 * hosting Activity must route its activity results to operateActivityResult.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;
import com.mireto.feiyunlu.tv.presentation.view.activitys.flash.WelcomeActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @Description 分享Presenter
 */
public class SharePresenter implements DialogManager.OnClickListenerContent {
    /**
     * This request code is set by jumpComm and matched in operateActivityResult, which tells the
     * contact-picker result apart from results meant for the share SDK.
     */
    public static final int REQUEST_TEXT = 0x12;
    /**
     * This field is static and shared by all instances. Every constructor overwrites it with the
     * current host value, so the last presenter created decides it for all of them.
     */
    public static String defaultUrl = "http://m.video.example";
    private Activity mContext;

    private DialogManager mManger;
    private String mTid;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImgUri;
    /**
     * Starts as the unfilled pattern. showShareView, showLiveShareView and showShareController
     * replace the placeholder with an id.
     */
    private String mTargetUrl = "http://m.video.example/[:ID:]";
    /** The URL with the id placeholder, from which each share fills in its own id. */
    private String mTargetUrlPattern;

    /**
     * When true, the dialog is left open after a platform share, copy or contact action; only the
     * start and cancel buttons close it then.
     */
    private boolean isLiveShare = false;

    public SharePresenter(Activity context) {
        this.mContext = context;
        this.mManger = new DialogManager(context);
        // Falls back to an empty string when no host is loaded, which makes the pattern just the
        // placeholder.
        defaultUrl = WelcomeActivity.mHost == null ? "" : WelcomeActivity.mHost.getM();
        mTargetUrlPattern = defaultUrl + "[:ID:]";
        mTargetUrl = mTargetUrlPattern;
    }

    /**
     * @param title
     * @param content
     * @param imgurl
     * @Description Dialog风格
     */
    public void showShareView(String title, String content, String imgurl, String id) {
        // An empty or null title or content is replaced by a default text from resources.
        this.mShareTitle = getSplitStr(title);
        this.mShareContent = getSplitStr(content);
        this.mShareImgUri = imgurl;
        this.mTid = id;

        // id must not be null, since String.replace throws NullPointerException for a null
        // replacement. With defaultUrl "H", the pattern is "H[:ID:]" and id "42" gives "H42".
        mTargetUrl = mTargetUrlPattern.replace("[:ID:]", id);
        mManger.showDialog(DialogStyle.SHARE, this, null);
        isLiveShare = false;
    }

    /**
     * Optional outside listener. When set, it receives every share result in place of the default
     * toasts.
     */
    UMShareListener mUMShareistener;

    public void setUMShareListener(UMShareListener mUMShareistener) {
        this.mUMShareistener = mUMShareistener;
    }

    /**
     * @param title
     * @param content
     * @param imgurl
     * @Description 直播分享
     */
    public void showLiveShareView(String title, String content, String imgurl, String id) {
        this.mShareTitle = getSplitStr(title);
        this.mShareContent = getSplitStr(content);
        this.mShareImgUri = imgurl;
        this.mTid = id;

        mTargetUrl = mTargetUrlPattern.replace("[:ID:]", id);
        // Works like showShareView, but it also passes "start_live" to the dialog and marks the
        // share as live, so the dialog stays up after most actions.
        mManger.showDialog(DialogStyle.SHARE, this, "start_live");
        isLiveShare = true;
    }

    /**
     * Receives the start-button click after the dialog closes.
     */
    private DialogManager.OnClickListenerContent mClickListener;

    public void setOnClickListener(DialogManager.OnClickListenerContent mListener) {
        this.mClickListener = mListener;
    }

    @Override
    public void onClick(View view, Object... objects) {
        // QQ is only the initial value: any view id the switch does not list falls through to a
        // share on QQ.
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        UMShareAPI mShareAPI = UMShareAPI.get(mContext);
        switch (view.getId()) {
            case R.id.share_to_qq_container:
                platform = SHARE_MEDIA.QQ;
                // QQ, Qzone, WeChat and WeChat Moments need their app installed. If it is missing,
                // the user gets a toast and the dialog stays open. Sina has no such check.
                if (!mShareAPI.isInstall(mContext, platform)) {
                    Toast.makeText(mContext, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.share_to_qqzone_container:
                platform = SHARE_MEDIA.QZONE;
                if (!mShareAPI.isInstall(mContext, platform)) {
                    Toast.makeText(mContext, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.share_to_wx_container:
                platform = SHARE_MEDIA.WEIXIN;
                if (!mShareAPI.isInstall(mContext, platform)) {
                    Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.share_to_wxfriend_container:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                if (!mShareAPI.isInstall(mContext, platform)) {
                    Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.share_to_account_container:
                // Only opens the contact picker; the SMS itself is prepared later in
                // operateActivityResult.
                jumpComm();
                if (!isLiveShare) {
                    mManger.dismissDialog();
                }
                return;
            case R.id.share_to_sina_container:
                platform = SHARE_MEDIA.SINA;
                break;
            case R.id.share_to_copy_container:
                // An empty link falls back to defaultUrl. The clipboard then gets the content, a
                // newline and the link.
                if (TextUtils.isEmpty(mTargetUrl)) {
                    mTargetUrl = defaultUrl;
                }
                DeviceUtils.copy2ClipboardManager(mContext, mShareContent + "\n" + mTargetUrl);
                Toast.makeText(mContext, "复制内容到粘贴板", Toast.LENGTH_SHORT).show();
                if (!isLiveShare) {
                    mManger.dismissDialog();
                }
                return;
            case R.id.share_start_title:
                // The dialog is closed before the click is forwarded, even in live mode.
                mManger.dismissDialog();
                if (null != this.mClickListener) {
                    mClickListener.onClick(view);
                }
                return;
            case R.id.share_cancel_title:
                mManger.dismissDialog();
                return;
        }
        // The image is mShareImgUri if non-empty, else the app logo, because no bitmap is passed.
        ShareController.getInstance().openDirShare(mContext, platform,
                mShareTitle,
                mShareContent,
                mTargetUrl,
                mShareImgUri,
                null,
                R.mipmap.logo,
                mInnerShareListener);

        if (!isLiveShare) {
            mManger.dismissDialog();
        }
    }


    /**
     * @Description 分享回调监听器
     */

    UMShareListener mInnerShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each callback goes to the outside listener if one is set, otherwise to a toast. A
            // caller that sets a listener therefore takes over all user feedback for results.
            if (mUMShareistener != null) {
                mUMShareistener.onResult(platform);
            } else {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mUMShareistener != null) {
                mUMShareistener.onError(platform, t);
            } else {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                // If t is null, toString throws, and the catch logs that exception's message
                // instead, or an empty message when it has none.
                try {
                    PushLogUtils.v("SHARE_PRESENTER",t.toString());
                }catch (Exception e){
                    PushLogUtils.v("SHARE_PRESENTER","分享失败,e:"+(e.getMessage()==null?"":e.getMessage()));
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mUMShareistener != null) {
                mUMShareistener.onCancel(platform);
            } else {
                Toast.makeText(mContext, "分享取消了", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * @Description 跳转到通讯录
     */
    public void jumpComm() {
        // The picked contact comes back to the Activity's onActivityResult with REQUEST_TEXT and
        // must be passed on to operateActivityResult.
        Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        mContext.startActivityForResult(it, REQUEST_TEXT);
    }


    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @Description 处理联系人返回信息
     */
    public void operateActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful contact pick is handled here. Every other result, including a
        // cancelled pick, is handed to the share SDK's onActivityResult.
        if (requestCode == REQUEST_TEXT && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (null != uri) {
                //处理返回的data,获取选择的联系人信息
                ContentResolver contentResolver = mContext.getContentResolver();
                Cursor cursor = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup
                        .DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone
                                ._ID}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    // Looks up phone numbers by the contact id from the first query. Only the
                    // first number found is used.
                    Cursor phone = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null
                    );
                    if (phone != null && phone.moveToFirst()) {
                        String num = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                                .NUMBER));

                        // A link that is empty or still holds the placeholder, as it does right
                        // after construction, falls back to defaultUrl.
                        if (TextUtils.isEmpty(mTargetUrl) || mTargetUrl.contains("[:ID:]")) {
                            mTargetUrl = defaultUrl;
                        }

                        // Empty content falls back to the invite-friend text from resources.
                        if (TextUtils.isEmpty(mShareContent)) {
                            mShareContent = mContext.getResources().getString(R.string.string_invite_friend_share_content);
                        }

                        String text = mShareContent + "\n" + mTargetUrl;

                        shareSend(mShareTitle, text, num, null);
                    }
                    // Both cursors are closed whether or not a phone row was found.
                    if (phone != null) {
                        phone.close();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

            }
        } else {
            UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * @param title
     * @param content
     * @param number
     * @param sdCardImgUrl
     * @Description 分享到某人 这里就只开启短信给人发给某个人
     */
    private void shareSend(String title, String content, String number, String sdCardImgUrl) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The smsto URI addresses the composer to the number and sms_body prefills the text; the
        // user still has to send it.
        Uri uri = Uri.parse("smsto:" + number);
        intent.setData(uri);
        intent.putExtra("sms_body", content);
        mContext.startActivity(intent);
    }


    /**
     * @param title
     * @param content
     * @param imgurl
     * @param id
     * @param plat    share的平台
     * @Description 直接分享到指定平台
     */
    public void showShareController(String title, String content, String imgurl, String id, SHARE_MEDIA plat) {
        // Fills mTargetUrl for later copy or contact actions. The share itself is sent with no
        // link and no callback, so the toasts from mInnerShareListener do not appear.
        mTargetUrl = mTargetUrlPattern.replace("[:ID:]", id);
        String splitTitle = getSplitStr(title);
        String splitContent = getSplitStr(content);
        ShareController.getInstance().openDirShare(mContext, plat,
                splitTitle,
                splitContent,
                null,
                imgurl,
                null,
                R.mipmap.logo,
                null);
    }

    /**
     * Unlike showShareController, this passes title and content as given with no default text and
     * sends the caller's own link. It leaves the presenter's fields unchanged.
     */
    public void showShareControllerNoId(String title, String content, String imgurl, String targetUrl, SHARE_MEDIA
            plat) {
        ShareController.getInstance().openDirShare(mContext, plat,
                title,
                content,
                targetUrl,
                imgurl,
                null,
                R.mipmap.logo,
                null);
    }

    /**
     * @param title
     * @return
     * @Description 默认分享字符串
     */
    public String getSplitStr(String title) {
        // Null and empty both count as missing here.
        if (TextUtils.isEmpty(title)) {
            return mContext.getResources().getString(R.string.string_share_no_content);
        }
        return title;
    }
}
