/*
 * Builds and shows two popups anchored above a view on the playback screen. One is a shield popup,
 * whose three rows toggle gift, chat and system-message shielding in ShieldManager. The other is a
 * settings popup, whose three items close it and notify an OnSettingListener. showPopupWindow
 * picks the builder by Type. Each builder inflates a fresh layout, wires its clicks, wraps it in a
 * focusable PopupWindow with a transparent background so an outside tap closes it, then measures
 * it and places it just above the anchor. popupWindow holds the most recently created window of
 * either kind, and dissmissWindow closes only that one.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mireto.feiyunlu.tv.R;

/**
 * 播放界面 屏蔽弹窗 + 设置弹窗
 */
public class PopupWindowManager implements OnClickListener {
    /**
     * PINGBI selects the shield popup and SETTING the settings popup in showPopupWindow.
     */
    public enum Type {
        PINGBI, SETTING;
    }

    /**
     * Used for every inflate and resource lookup, and passed to ShieldManager on each shield
     * toggle.
     */
    private Context mContext;
    private static PopupWindowManager instance;

    public PopupWindowManager(Context c) {
        this.mContext = c;
    }

    /**
     * Read only when a settings item is clicked, so it may be set or replaced after the popup is
     * shown; while it is null, a click just closes the popup.
     */
    public void setSettingListener(OnSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    private OnSettingListener settingListener;
    /**
     * The most recently created window of either kind; null until the first show.
     */
    private PopupWindow popupWindow;

    /**
     * Switching on a null type throws NullPointerException, so callers must pass a Type.
     */
    public void showPopupWindow(Type type, View parentView) {
        switch (type) {
        case PINGBI:
            showPingBiPopupWindow(parentView);
            break;
        case SETTING:
            showSettingPopupWindow(parentView);
            break;

        default:
            break;
        }

    }

    /**
     * 弹出 设置 PopupWindow 布局
     * 
     * @param parentView
     */
    private void showSettingPopupWindow(View parentView) {
        // Inflated with a null root, so the layout's own root params are ignored and the window
        // sizes itself from the WRAP_CONTENT values below.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_setting, null);
        View changeBgView = popView.findViewById(R.id.pop_setting_change_bg);
        View manageHouse = popView.findViewById(R.id.pop_setting_manage_house);
        View cancelBan = popView.findViewById(R.id.pop_setting_cancel_ban);
        // All three items share this class's onClick, which tells them apart by view id.
        changeBgView.setOnClickListener(this);
        manageHouse.setOnClickListener(this);
        cancelBan.setOnClickListener(this);
        // The final true makes the window focusable, which together with the background set below
        // lets a tap outside close it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false leaves every touch to the popup's own handling instead of consuming it.
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的

        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        int location[] = new int[2];
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width and height are the
        // content's natural size before the window is shown; without this call both read 0 and the
        // offset below would be lost.
        popView.measure(0, 0);
        parentView.getLocationOnScreen(location);
        // Aligns the popup's right edge with the anchor's right edge and puts its bottom 5 px
        // above the anchor's top; e.g. an anchor at x=600 that is 100 wide with a 250x180 popup
        // gives x=450 and y=anchorTop-185.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + parentView.getWidth() - popView.getMeasuredWidth(), location[1]
                - popView.getMeasuredHeight() - 5);
    }

    /**
     * 弹出屏蔽的pop
     * 
     * @param v
     */
    @SuppressWarnings("deprecation")
    private void showPingBiPopupWindow(final View v) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_pingbi, null);
        ImageView giftImageView = (ImageView) popView.findViewById(R.id.id_pingbi_gift_img);
        ImageView chatImageView = (ImageView) popView.findViewById(R.id.id_pingbi_chat_img);
        ImageView sysmsgImageView = (ImageView) popView.findViewById(R.id.id_pingbi_sysmsg_img);
        // Each row's icon and tag start from the current shield state, where tag "1" means
        // shielded and "0" not; the click handlers below read the tag rather than asking
        // ShieldManager again.
        ShieldManager manager = ShieldManager.getInstance();
        if (manager.getIsGiftShield()) {
            giftImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_h);
            giftImageView.setTag("1");
        } else {
            giftImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_n);
            giftImageView.setTag("0");
        }

        if (manager.getIsChatShield()) {
            chatImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_h);
            chatImageView.setTag("1");
        } else {
            chatImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_n);
            chatImageView.setTag("0");
        }

        if (manager.getIsSystemShield()) {
            sysmsgImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_h);
            sysmsgImageView.setTag("1");
        } else {
            sysmsgImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_n);
            sysmsgImageView.setTag("0");
        }

        LinearLayout giftLayout = (LinearLayout) popView.findViewById(R.id.id_pingbi_gift);
        // Each row's handler finds the icon inside the clicked layout, flips its image and tag,
        // and calls setShieldMessage or unShieldMessage with the matching type; the popup stays
        // open, so several rows can be toggled in one visit.
        giftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView giftImageView = (ImageView) v.findViewById(R.id.id_pingbi_gift_img);
                String oldTag = (String) giftImageView.getTag();
                // Any tag other than "0", including null, counts as shielded, so the click
                // unshields.
                if (oldTag != null && "0".equals(oldTag)) {
                    giftImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_h);
                    giftImageView.setTag("1");
                    ShieldManager.getInstance().setShieldMessage((ShieldManager.ShieldMessageType.ShieldGift), mContext);
                } else {
                    giftImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_n);
                    giftImageView.setTag("0");
                    ShieldManager.getInstance().unShieldMessage((ShieldManager.ShieldMessageType.ShieldGift), mContext);
                }
            }
        });

        LinearLayout sysmsgLayout = (LinearLayout) popView.findViewById(R.id.id_pingbi_sysmsg);
        // Same toggle for system messages, mapped to ShieldSystem.
        sysmsgLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView systemImageView = (ImageView) v.findViewById(R.id.id_pingbi_sysmsg_img);
                String oldTag = (String) systemImageView.getTag();
                if (oldTag != null && "0".equals(oldTag)) {
                    systemImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_h);
                    systemImageView.setTag("1");
                    ShieldManager.getInstance().setShieldMessage((ShieldManager.ShieldMessageType.ShieldSystem), mContext);

                } else {
                    systemImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_n);
                    systemImageView.setTag("0");
                    ShieldManager.getInstance().unShieldMessage((ShieldManager.ShieldMessageType.ShieldSystem), mContext);

                }
            }
        });

        LinearLayout chatLayout = (LinearLayout) popView.findViewById(R.id.id_pingbi_chat);
        // Same toggle for chat, mapped to ShieldContent.
        chatLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageView chatImageView = (ImageView) v.findViewById(R.id.id_pingbi_chat_img);
                String oldTag = (String) chatImageView.getTag();
                if (oldTag != null && "0".equals(oldTag)) {
                    chatImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_h);
                    chatImageView.setTag("1");
                    ShieldManager.getInstance().setShieldMessage((ShieldManager.ShieldMessageType.ShieldContent), mContext);

                } else {
                    chatImageView.setImageResource(R.mipmap.zhibo_icon_pingbi_n);
                    chatImageView.setTag("0");
                    ShieldManager.getInstance().unShieldMessage((ShieldManager.ShieldMessageType.ShieldContent), mContext);
                }

            }
        });

        // Focusable like the settings popup, so a tap outside closes it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的

        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        int location[] = new int[2];
        popView.measure(0, 0);

        v.getLocationOnScreen(location);
        // Centres the popup horizontally on the anchor and puts it 5 px above it; e.g. an anchor
        // at x=300 that is 80 wide with a 200-wide popup gives x=300+40-100=240.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popView.getMeasuredWidth() / 2, location[1]
                - popView.getMeasuredHeight() - 5);

    }

    /**
     * Only the settings items register this listener; each one closes the popup first and then
     * notifies the listener if it is set, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pop_setting_change_bg:
            dissmissWindow();
            if (settingListener != null) {
                settingListener.onChangeBgSetting();
            }
            break;
        case R.id.pop_setting_manage_house:
            dissmissWindow();
            if (settingListener != null) {
                settingListener.onManageHouseSetting();
            }
            break;
        case R.id.pop_setting_cancel_ban:
            dissmissWindow();
            if (settingListener != null) {
                settingListener.onCancelBanSetting();
            }
            break;

        default:
            break;
        }
    }

    /**
     * 关闭弹窗
     */
    private void dissmissWindow() {
        // Guards against a settings click arriving before any popup has been created.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Implemented by the screen hosting the settings popup; each method is called on the UI thread
     * from onClick, after the popup has been closed.
     */
    public interface OnSettingListener {
        void onChangeBgSetting();

        void onManageHouseSetting();

        void onCancelBanSetting();
    }
}
