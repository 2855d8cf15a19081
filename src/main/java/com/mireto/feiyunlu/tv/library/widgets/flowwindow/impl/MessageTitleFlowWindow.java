/*
 * Shows the newest room message as a one-line strip, and keeps the room headcount up to date.
 * getContentView builds the views, shows the "聊天" placeholder, then registers for messages and
 * headcount changes. Each onMessageCome hides the news, info and gift containers, shows the one
 * its type needs, and fills it. onMessageChanges renders the last message of a list, or restores
 * the placeholder when the list is empty. Every show variant restarts a repeating three-minute
 * task that polls the headcount while it is zero, and close cancels that task.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.GiftDecodeUtil;
import com.mireto.feiyunlu.tv.library.widgets.MarqueeHorizontalScrollView;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.AMoveMegFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.MessageCoreParse;
import com.mireto.feiyunlu.tv.presentation.presenter.message.MessageNotifyManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.gift.MoneyGiftPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.GetRoomNum;
import com.mireto.feiyunlu.tv.presentation.presenter.room.HouseManager;

import java.util.List;

/**
 * { <pre>
 * 消息的悬浮框（一般显示在标题栏下面）
 * </pre>
 */
public class MessageTitleFlowWindow extends AMoveMegFlowWindow implements MessageNotifyManager.IOnMessageComeCallBack {
    private RelativeLayout mAllContainer;
    /**
     * Key under which getContentView registers this window with MessageNotifyManager.
     */
    private final String FLOW_MEG_KEY = "flow_title_msg_key";

    private MarqueeHorizontalScrollView scrollView;

    private ImageView mPerpleArrow;
    private View mPerpleContainer;
    private TextView mPerpleCount;

    private View newsContainer;
    private ImageView newsIcon;
    private TextView newsNike;
    private TextView newsContent;
    private View infoContainer;
    private TextView infoContent;
    private View giftContainer;
    private TextView userNike;
    private TextView giftContent;
    private ImageView giftIcon;
    private TextView giftRepeat;
    /**
     * 礼物播放模块
     **/
    private MoneyGiftPresenter mMoneyGiftPresenter;


    /**
     * Created lazily by operateDelay on the first show. The no-argument Handler binds to the
     * calling thread's Looper, so show must run on a thread that has one, normally the main
     * thread.
     */
    private Handler mFateHandler;

    /**
     * 显示这个的时候进行计时 3分钟没有的时候轮寻请求
     **/
    private long DELAY_TIME = 1000 * 60 * 3;

    public MessageTitleFlowWindow(Context ct) {
        super(ct);
    }

    @Override
    protected View getContentView() {
        // The view is inflated with a null parent, so layout params on the XML root are not
        // applied; operateSelfparams sizes the window instead.
        View view = mInflater.inflate(R.layout.flow_msg_title_window, null);
        this.mAllContainer = (RelativeLayout) view.findViewById(R.id.flow_msg_title_container);
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.chat_text_layout);
        scrollView = (MarqueeHorizontalScrollView) view.findViewById(R.id.flow_msg_title_scrollview);
        mPerpleContainer = view.findViewById(R.id.people_mun);
        mPerpleCount = (TextView) view.findViewById(R.id.chat_num);
        mPerpleArrow = (ImageView) view.findViewById(R.id.spread);
        newsContainer = view.findViewById(R.id.flow_news_container);
        newsIcon = (ImageView) view.findViewById(R.id.flow_news_icon);
        newsNike = (TextView) view.findViewById(R.id.flow_news_user_nike);
        newsContent = (TextView) view.findViewById(R.id.flow_news_content);
        infoContainer = view.findViewById(R.id.flow_common_info_container);
        infoContent = (TextView) view.findViewById(R.id.flow_common_info_content);
        infoContent.setSingleLine(true);
        giftContainer = view.findViewById(R.id.flow_gift_container);
        userNike = (TextView) view.findViewById(R.id.flow_user_nike);
        giftContent = (TextView) view.findViewById(R.id.flow_gift_content);
        giftIcon = (ImageView) view.findViewById(R.id.flow_gift_icon);
        giftRepeat = (TextView) view.findViewById(R.id.flow_gift_repeat);

        final View mAnimContainer = view.findViewById(R.id.flow_special_anim_container);
        // The presenter draws into the special-animation container, and onMessageCome hands it
        // every incoming message whatever its type.
        mMoneyGiftPresenter = new MoneyGiftPresenter(mContext, mAnimContainer);

        // This is the same placeholder state that onMessageChanges restores for an empty list:
        // only the info container is visible, with the text "聊天".
        newsContainer.setVisibility(View.GONE);
        infoContainer.setVisibility(View.VISIBLE);
        giftContainer.setVisibility(View.GONE);
        infoContent.setText("聊天");
        // Registration comes after all the findViewById calls because onMessageCome uses those
        // fields and would fail on null views.
        MessageNotifyManager.getInstance().registGiftCallBack(FLOW_MEG_KEY, MessageTitleFlowWindow.this);
        /**
         * 房间人数变化时更新显示的人数
         */
        GetRoomNum.getRoomNum(mContext).registeListener(new GetRoomNum.NumChangeListener() {
            @Override
            public void onNumChangeListener(String num) {
                // Null or empty counts are ignored. A non-numeric string makes Integer.valueOf
                // throw. For "1200", perplecount becomes 1200 and the label reads number2Str(1200)
                // followed by "人".
                if (!TextUtils.isEmpty(num)) {
                    perplecount = Integer.valueOf(num);
                    mPerpleCount.setText(GetRoomNum.number2Str(Integer.valueOf(num)) + "人");
                }

            }
        });

        return view;
    }

    @Override
    public void show() {
        super.show();
        // Each show path restarts the poll countdown, so the first poll comes three minutes after
        // the latest show.
        operateDelay();
    }

    @Override
    public void showAtLastLocation() {
        super.showAtLastLocation();
        operateDelay();
    }

    @Override
    public void showAtLocation(int xInScreen, int yInScreen) {
        super.showAtLocation(xInScreen, yInScreen);
        operateDelay();
    }

    @Override
    public void close() {
        super.close();
        // The three-minute poll runs only while the window is shown.
        if (mFateHandler != null) {
            mFateHandler.removeCallbacks(mFateTask);
        }
    }

    /**
     * Removing the pending task before posting keeps at most one run queued. Without it, repeated
     * shows would stack several polling loops.
     */
    private void operateDelay() {
        if (mFateHandler == null) {
            mFateHandler = new Handler();
        }
        mFateHandler.removeCallbacks(mFateTask);
        mFateHandler.postDelayed(mFateTask, DELAY_TIME);
    }

    /**
     * Stays 0 until the headcount listener delivers a non-empty value. While it is 0, checkPerple
     * and mFateTask both ask GetRoomNum to poll.
     */
    private int perplecount = 0;

    /**
     * The message shown now; null while the placeholder is shown.
     */
    private MessDto mShownMess;

    /**
     * 检查的如果发现没有人 轮寻一次
     */
    private void checkPerple() {
        // Runs at the start of each incoming message, so an empty room count triggers a fresh poll
        // as soon as chat activity is seen.
        if (perplecount == 0 || "0人".equals(mPerpleCount.getText())) {
            Log.i("test", "检测到为0" + perplecount);
            GetRoomNum.getRoomNum(mContext).pollNum();
        }
    }

    /**
     * The task reposts itself on every run, so it repeats every DELAY_TIME until close removes it.
     * It polls only when the count is 0, but it logs and reschedules either way.
     */
    private Runnable mFateTask = new Runnable() {

        @Override
        public void run() {
            if (perplecount == 0) {
                GetRoomNum.getRoomNum(mContext).pollNum();
            }
            Log.i("test", "3分钟轮训获取数据" + perplecount);
            mFateHandler.postDelayed(mFateTask, DELAY_TIME);
        }
    };

    @Override
    public float getWidthPercent() {
        return 0.7f;
    }

    @Override
    protected int operateViewAlpha(float alpha) {
        if (mAllContainer != null) {
            // Maps alpha from the 0–1 range to 0–255. For example, 0.5 gives 127.5, which the int
            // cast truncates to 127. The return value is 2 in every case.
            mAllContainer.getBackground().setAlpha((int) (255 * alpha));
        }

        return 2;
    }

    @Override
    protected void operateSelfparams(WindowManager.LayoutParams params) {
        super.operateSelfparams(params);
        // Both dimensions are set to WRAP_CONTENT after the base class has filled in the params,
        // so they override whatever it set.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(MotionEvent event, View self) {
        super.onClick(event, self);
        // The base click handling runs first, then FlowManager is asked to show its message-title
        // click view.
        FlowManager.getInstance().showClickMsgTitle();
    }

    /**
     * First sets a synchronously decoded text. It then reuses the MessageCoreParse kept in the
     * view's tag, or creates and stores one, so each TextView keeps a single parser across
     * messages. The decoded string is nick plus content: nick "bob: " and content "hi" give "bob:
     * hi".
     */
    private void setSpecialText(final TextView textView, final MessDto messDto, int id, String nick) {
        textView.setText(GiftDecodeUtil.decodeContanisGiftMsg(mContext, nick, id, nick + messDto.getContent()));
        final MessageCoreParse messageCoreParse;
        if (textView.getTag() != null && textView.getTag() instanceof MessageCoreParse) {
            messageCoreParse = (MessageCoreParse) textView.getTag();
        } else {
            messageCoreParse = new MessageCoreParse();
            textView.setTag(messageCoreParse);
        }
        // With no prefix data, null or empty, only the synchronous text above is shown. Otherwise
        // the text is decoded again in the background with an image size of 14dp.
        if (messDto.getPrefixuser_bz() != null && messDto.getPrefixuser_bz().length > 0) {
            messageCoreParse.decodeContainsGiftMsg(mContext, nick, id,
                    nick + messDto.getContent(), -1, Device.dip2px(mContext, 14),
                    messDto.getPrefixuser_bz(), new MessageCoreParse.OnContainsImgLoadListener() {
                        @Override
                        public void onLoadFinish(SpannableString ss, String uniqueId) {
                            // Applies the loaded text only while this message is still the one
                            // shown and its id matches the one derived from its prefix data.
                            if (mShownMess == messDto
                                    && GiftDecodeUtil.getUniqueId(messDto.getPrefixuser_bz()).equals(uniqueId)) {
                                textView.setText(ss);
                            }
                        }
                    });
        }

    }


    @Override
    public void onMessageCome(MessDto entity) {
        checkPerple();
        // Set before rendering, so async text callbacks started for earlier messages no longer
        // match and are dropped.
        mShownMess = entity;
        mMoneyGiftPresenter.addGift(entity);
        // The marquee is stopped before the content is swapped.
        scrollView.stopMarquee();
        // All three containers are hidden first and the switch reveals only one. Types with no
        // case, handled by default, leave the strip empty.
        newsContainer.setVisibility(View.GONE);
        infoContainer.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);
        String nike = entity.getUser_nick();
        // A nickname longer than 5 characters is cut: "abcdefg" becomes "abcde...: ", while "bob"
        // becomes "bob: ". A null or empty nickname is left as it is.
        if (!TextUtils.isEmpty(nike)) {
            if (nike.length() > 5) {
                nike = nike.substring(0, 5) + "...: ";
            } else {
                nike = nike + ": ";
            }
        }
        String targetNick = entity.getTarget_nick();
        // The target nick is cut the same way but gets no colon: "abcdefg" becomes "abcde...".
        if (!TextUtils.isEmpty(targetNick)) {
            if (targetNick.length() > 5) {
                targetNick = targetNick.substring(0, 5) + "...";
            }
        }
        // The user may be null. In that case the own-message colour is never chosen.
        User user = AccountManager.getInstance(mContext).getUser();
        // For cases 1, 3 and 8, the nick colour is chosen in this order: own message, house
        // manager, super house manager, everyone else. A user who passes both manager checks
        // therefore gets the house-manager colour.
        switch (entity.getType()) {
            case 1:
                infoContainer.setVisibility(View.VISIBLE);
                infoContent.setTextColor(mContext.getResources().getColor(R.color.color_white));
                if (user != null && user.getUser_id().equals(entity.getUser_id())) {
                    // Type 1 passes the colour resource id into setSpecialText rather than setting
                    // a text colour.
                    setSpecialText(infoContent, entity, R.color.color_flow_nike_my, nike);
                } else if (HouseManager.getInstance().checkIsHouseManager(entity.getUser_id())) {
                    setSpecialText(infoContent, entity, R.color.color_flow_nike_other_common_f, nike);
                } else if (HouseManager.getInstance().checkIsSuperHouseManager(entity.getUser_id())) {
                    setSpecialText(infoContent, entity, R.color.color_flow_nike_other_common_c, nike);
                } else {
                    setSpecialText(infoContent, entity, R.color.color_flow_nike_other_common, nike);
                }
                break;
            case 2://群组通知
                newsContainer.setVisibility(View.VISIBLE);
                newsIcon.setVisibility(View.VISIBLE);
                newsIcon.setImageResource(R.mipmap.qztz_1);
                newsNike.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                newsContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                // This case uses the untruncated user nick, not the shortened nike.
                newsNike.setText(entity.getUser_nick() + ": ");
                newsContent.setText(entity.getContent());
                break;
            case 3:
                giftContainer.setVisibility(View.VISIBLE);
                if (user != null && user.getUser_id().equals(entity.getUser_id())) {
                    userNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_my));
                } else if (HouseManager.getInstance().checkIsHouseManager(entity.getUser_id())) {
                    userNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_f));
                } else if (HouseManager.getInstance().checkIsSuperHouseManager(entity.getUser_id())) {
                    userNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_c));
                } else {
                    userNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common));
                }
                userNike.setText(nike);
                // The gift icon is reset to a transparent drawable before loading, so the previous
                // gift image does not show while the new one loads.
                giftIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.drawable_trans));
                ImageLoader.getInstance().displayImage(entity.getProp_src(), giftIcon);
                // The repeat badge is hidden for a single gift but its text is still set. A repeat
                // of 3 shows "x3".
                if (entity.getRepeat() == 1) {
                    giftRepeat.setVisibility(View.GONE);
                } else {
                    giftRepeat.setVisibility(View.VISIBLE);
                }
                giftRepeat.setText("x" + entity.getRepeat());
                giftContent.setText(mContext.getResources().getString(R.string.string_receive_gift, entity.getProp_name()));
                giftRepeat.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                giftContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                break;
            case 6:
                newsContainer.setVisibility(View.VISIBLE);
                newsIcon.setVisibility(View.GONE);
                newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_s));
                newsContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                newsNike.setText(targetNick);
                // A positive expire shows the ban text; zero or a negative value shows the unban
                // text.
                if (entity.getExpire() > 0) {
                    newsContent.setText(mContext.getResources().getString(R.string.ban_chat));
                } else {
                    newsContent.setText(mContext.getResources().getString(R.string.unban_chat));
                }
                break;
            case 8:
                newsContainer.setVisibility(View.VISIBLE);
                newsIcon.setVisibility(View.VISIBLE);
                // The icon is loaded from the message's content icon URL. The nick is coloured
                // with the same rules as case 1.
                ImageLoader.getInstance().displayImage(entity.getContent_icon(), newsIcon);
                newsNike.setText(nike);
                newsContent.setText(entity.getContent());
                newsContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                if (user != null && user.getUser_id().equals(entity.getUser_id())) {
                    newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_my));
                } else if (HouseManager.getInstance().checkIsHouseManager(entity.getUser_id())) {
                    newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_f));
                } else if (HouseManager.getInstance().checkIsSuperHouseManager(entity.getUser_id())) {
                    newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_c));
                } else {
                    newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common));
                }
                break;
            case 9://禁言
                newsContainer.setVisibility(View.VISIBLE);
                newsIcon.setVisibility(View.GONE);
                newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_s));
                newsContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                newsNike.setText(targetNick);
                newsContent.setText(mContext.getResources().getString(R.string.ban_chat));
                break;
            case 10:
                newsContainer.setVisibility(View.VISIBLE);
                newsIcon.setVisibility(View.GONE);
                newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_s));
                newsContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                newsNike.setText(targetNick);
                newsContent.setText(mContext.getResources().getString(R.string.string_set_housemanager));
                break;
            case 11:
                newsContainer.setVisibility(View.VISIBLE);
                newsIcon.setVisibility(View.GONE);
                newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_s));
                newsContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                newsNike.setText(targetNick);
                newsContent.setText(mContext.getResources().getString(R.string.string_cancel_housemanager));
                break;
            case 13:
                newsContainer.setVisibility(View.VISIBLE);
                newsIcon.setVisibility(View.GONE);
                newsNike.setTextColor(mContext.getResources().getColor(R.color.color_flow_nike_other_common_s));
                newsContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
                // Like case 2, this shows the full user nick, untruncated.
                newsNike.setText(entity.getUser_nick());
                newsContent.setText(mContext.getResources().getString(R.string.string_common_user_come));
                break;
            default:
                break;

        }
    }

    @Override
    public void onMessageChanges(List<MessDto> megs) {
        // Only the last message in the list is rendered. A null or empty list clears mShownMess,
        // so pending async text is dropped, and restores the placeholder.
        if (megs != null && megs.size() > 0) {
            onMessageCome(megs.get(megs.size() - 1));
        } else {
            mShownMess = null;
            newsContainer.setVisibility(View.GONE);
            infoContainer.setVisibility(View.VISIBLE);
            giftContainer.setVisibility(View.GONE);
            infoContent.setText("聊天");
        }
    }
}
