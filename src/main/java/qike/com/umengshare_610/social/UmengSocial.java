/*
 * Builds and sends one Umeng share for a live room. The text and title are chosen from string
 * resources or from the given room and game names, and then a ShareAction goes to the chosen
 * platform with the avatar as its image. The two umengShare overloads follow the same steps and
 * differ only in whether the image comes from a URL string or a Bitmap. Each share casts the
 * stored context to Activity, so that context must be an Activity.
 */
package qike.com.umengshare_610.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import qike.com.umengshare_610.R;

/**
 * 友盟 分享
 */

public class  UmengSocial {

    private Context mContext;

    private SHARE_MEDIA mShareMedia;

    private UMShareAPI mShareAPI;

    /**
     * This single context serves both for resource lookups and as the share's host Activity.
     */
    public UmengSocial(Context context){
        this.mContext = context;
    }

    /**
     * @param shareMedia 分享平台
     * @param shareUrl 分享链接
     * @param avatarUrl 主播头像地址
     * @param nick 主播名
     * @param umShareListener 分享回调
     * @param gameName 游戏名
     * @param roomName 房间名
     */
    public void umengShare(SHARE_MEDIA shareMedia,String shareUrl,String avatarUrl,String nick,UMShareListener umShareListener,String gameName,String roomName) {
        String shareContent;
        String title;

        //房间名为空时使用默认分享语
        if(TextUtils.isEmpty(roomName)){
            shareContent = mContext.getResources().getString(R.string.share_content_default);
        }else{
            shareContent = roomName;
        }

        //分享标题
        if(TextUtils.isEmpty(gameName)){
            title = mContext.getResources().getString(R.string.share_title);
        }else {
            // share_title_game is read as a format string with gameName as its argument; a null or
            // empty gameName falls back to the plain share_title.
            title = mContext.getResources().getString(R.string.share_title_game,gameName);
        }

        // shareUrl becomes the share's target link, and the outcome is reported through
        // umShareListener.
        ShareAction shareAction = new ShareAction((Activity) mContext)
                .setPlatform(shareMedia)
                .setCallback(umShareListener)
                .withText(shareContent)
                .withTargetUrl(shareUrl)
                .withMedia(new UMImage(mContext,avatarUrl))
                .withTitle(title);
        shareAction.share();
    }


    /**
     * Same steps as the URL overload, but the UMImage is built from an in-memory Bitmap.
     */
    public void umengShare(SHARE_MEDIA shareMedia,String shareUrl,Bitmap avatar,String nick,UMShareListener umShareListener,String gameName,String roomName){
        String shareContent;
        String title;

        //房间名为空时使用默认分享语
        if(TextUtils.isEmpty(roomName)){
            shareContent = mContext.getResources().getString(R.string.share_content_default);
        }else{
            shareContent = roomName;
        }

        //分享标题
        if(TextUtils.isEmpty(gameName)){
            title = mContext.getResources().getString(R.string.share_title);
        }else {
            title = mContext.getResources().getString(R.string.share_title_game,gameName);
        }

        ShareAction shareAction = new ShareAction((Activity) mContext)
                .setPlatform(shareMedia)
                .setCallback(umShareListener)
                .withText(shareContent)
                .withTargetUrl(shareUrl)
                .withMedia(new UMImage(mContext,avatar))
                .withTitle(title);
        shareAction.share();
    }
}
