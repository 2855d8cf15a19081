/*
 * Plays a banner animation inside a given view for high-value gift messages and for type 2
 * messages. addGift filters messages, queues them and calls startAnim. startAnim takes the oldest
 * queued message, fills in the nickname, content and repeat views, and plays one sequence: slide
 * in, hold, slide out, with a looping frame animation for rockets. The isHasStartAnim flag allows
 * only one sequence at a time. When a sequence ends, a Handler posts startAnim again after a short
 * pause, so the queue drains one message at a time on the thread that created this presenter.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.MarqueeHorizontalScrollView;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.LocalImg.NetImageCacheManager;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.room.HouseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 冲钻礼物动画显示
 */
public class MoneyGiftPresenter {

    /**
     * Slide-in and slide-out take 1 s each; the hold lasts 10 s for gifts and 1 s for type 2
     * messages, so a gift banner takes 12 s and a type 2 banner 3 s.
     */
    private final static int IN_OUT_TIME_DURATION = 1000;
    private final static int WAIT_TIME_DURATION = 10000;
    private final static int DALABA_WAIT_TIME_DURATION = 1000;
    private View playAnimView;
    private Context mContext;
    private ImageView fjIcon, hjIcon;
    private TextView giftContent;
    private TextView userNike;
    private TextView giftRepeat;
    /**
     * Prop ids matched against getProp_id(): FJ_ID marks a plane and HJ_ID a rocket, which gets
     * the frame animation and the room check in checkMoneyGift.
     */
    private static final String FJ_ID = "6";
    public static final String HJ_ID = "7";
    /**
     * Three default rocket frames at 50 ms each loop every 150 ms.
     */
    private static final int FRAME_TIME = 50;// 50毫秒播一帧
    /**
     * New messages are inserted at index 0 and startAnim removes from the end, so messages play
     * first in, first out.
     */
    private List<MessDto> giftQueues = new ArrayList<MessDto>();
    private Handler mHander = new Handler();
    private static final int DELAY_TIME = 500;// 动画间隔停顿
    /**
     * True from startAnim until the sequence ends or is cancelled; while it is set, startAnim does
     * nothing.
     */
    private boolean isHasStartAnim = false;
    private MarqueeHorizontalScrollView mAnimScrollView;

    public MoneyGiftPresenter(Context c, View view) {
        this.mContext = c;
        this.playAnimView = view;
        this.initView(view);
    }

    private void initView(View view) {
        fjIcon = (ImageView) view.findViewById(R.id.anim_flow_fj_icon);
        hjIcon = (ImageView) view.findViewById(R.id.anim_flow_hj_icon);
        giftContent = (TextView) view.findViewById(R.id.anim_flow_gift_content);
        mAnimScrollView = (MarqueeHorizontalScrollView) view.findViewById(R.id.anim_scroll_view);
        userNike = (TextView) view.findViewById(R.id.anim_flow_user_nike);
        giftRepeat = (TextView) view.findViewById(R.id.anim_flow_gift_repeat);
    }

    /**
     * 类型为 3 或 2 且需要显示的礼物消息加入动画队列
     * 
     * @param messDto
     */
    public void addGift(MessDto messDto) {
        // A null message, or any type other than 2 or 3, is dropped here; short-circuiting means
        // checkMoneyGift never sees a null.
        boolean isMegGift = messDto != null && (messDto.getType() == 3 || messDto.getType() == 2);
        if (isMegGift && checkMoneyGift(messDto)) {// 如果判断是冲钻礼物的那么就添加到录播队列中进行动画显示
            giftQueues.add(0, messDto);
            // While a banner is running this call returns at once, and the queued message waits
            // for the end callback to start it.
            startAnim();
        }
    }

    /**
     * 开始动画逻辑
     */
    private void startAnim() {
        if (!isHasStartAnim && giftQueues.size() > 0) {
            // The last element is the oldest queued message.
            MessDto messDto = giftQueues.remove(giftQueues.size() - 1);
            operateInitdata(messDto);
            // Set before playAnim, so any startAnim call made during setup returns without
            // starting a second sequence.
            isHasStartAnim = true;
            playAnim(messDto);
        }
    }

    /**
     * 动画播放
     * 
     * @param messDto
     */
    private void playAnim(final MessDto messDto) {
        // The width is read at call time, so the view must already be laid out; a width of 0
        // leaves no slide distance.
        int width = playAnimView.getWidth();
        playAnimView.setVisibility(View.VISIBLE);
        ObjectAnimator animator_in = ObjectAnimator.ofFloat(playAnimView, "translationX", width, 0);
        // Animates from 0 to 0, so it only holds the banner in place between the slide-in and the
        // slide-out.
        ObjectAnimator animator_wait = ObjectAnimator.ofFloat(playAnimView, "translationX", 0, 0);
        ObjectAnimator animator_out = ObjectAnimator.ofFloat(playAnimView, "translationX", 0, -width);
        animator_in.setDuration(IN_OUT_TIME_DURATION);
        animator_out.setDuration(IN_OUT_TIME_DURATION);
        if (messDto.getType() == 2) {
            animator_wait.setDuration(IN_OUT_TIME_DURATION);
        } else {
            animator_wait.setDuration(WAIT_TIME_DURATION);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Plays in order: enter from the right (translationX from width to 0), hold, then leave to
        // the left (0 to -width).
        animatorSet.playSequentially(animator_in, animator_wait, animator_out);
        final AnimationDrawable frameDrawable = new AnimationDrawable();
        if (checkIsHJ(messDto)) {// 火箭动画
            // Uses the frames from NetImageCacheManager when it has them, otherwise three bundled
            // rocket images.
            Bitmap[] bitmaps = NetImageCacheManager.getInstance().getRec_hj_body();
            if (bitmaps == null) {// 本地默认的图片
                frameDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.gift_rocket_1), FRAME_TIME);
                frameDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.gift_rocket_2), FRAME_TIME);
                frameDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.gift_rocket_3), FRAME_TIME);
            } else {
                for (int i = 0; i < bitmaps.length; i++) {
                    frameDrawable.addFrame(new BitmapDrawable(bitmaps[i]), FRAME_TIME);
                }
                PushLogUtils.i("NetImageCacheManager", "录屏火箭使用本地图片了");
            }
            // Loops the frames until onAnimationEnd stops them.
            frameDrawable.setOneShot(false);
            hjIcon.setVisibility(View.VISIBLE);
            fjIcon.setVisibility(View.GONE);
            hjIcon.setBackgroundDrawable(frameDrawable);
        } else {// 其他高级礼物动画
            hjIcon.setVisibility(View.GONE);
            fjIcon.setVisibility(View.VISIBLE);
            // Type 2 messages use a fixed bundled icon; other non-rocket gifts use the cached
            // plane icon, or a bundled one when no icon is cached.
            if (messDto.getType() == 2) {
                fjIcon.setImageResource(R.mipmap.qztz_1);
            } else {
                Bitmap fj_icon_b = NetImageCacheManager.getInstance().getRec_fj_icon();
                if (fj_icon_b == null) {
                    fjIcon.setImageResource(R.mipmap.fj);
                } else {
                    fjIcon.setImageBitmap(fj_icon_b);
                    PushLogUtils.i("NetImageCacheManager", "录屏飞机使用本地图片了");
                }
            }
        }
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isHasStartAnim = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag and calling operateGogoAnim lets the queue continue; hiding
                // the view keeps the banner, now shifted off to the left, out of sight until the
                // next slide-in.
                isHasStartAnim = false;
                playAnimView.setVisibility(View.INVISIBLE);
                if (checkIsHJ(messDto)) {
                    if (frameDrawable != null && frameDrawable.isRunning()) {
                        frameDrawable.stop();
                    }
                }
                operateGogoAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isHasStartAnim = false;
                playAnimView.setVisibility(View.INVISIBLE);
            }
        });
        // Started just before the set, so the frames play across the whole sequence.
        if (checkIsHJ(messDto)) {
            frameDrawable.start();
        }
        animatorSet.start();
    }

    /**
     * 检查是否是火箭
     * 
     * @param messDto
     * @return
     */
    private boolean checkIsHJ(MessDto messDto) {
        // HJ_ID is the receiver, so a null prop id gives false instead of throwing.
        return HJ_ID.equals(messDto.getProp_id());

    }

    /**
     * 处理下一次动画
     */
    private void operateGogoAnim() {
        // Removing any pending task first keeps at most one delayed startAnim queued, 500 ms after
        // the latest end.
        mHander.removeCallbacks(goOnTask);
        mHander.postDelayed(goOnTask, DELAY_TIME);
    }

    Runnable goOnTask = new Runnable() {

        @Override
        public void run() {
            startAnim();
        }
    };

    /**
     * 礼物数据显示
     * 
     * @param msg
     */
    private void operateInitdata(MessDto msg) {
        // 暂停跑马灯
        mAnimScrollView.stopMarquee();

        // Picks the nickname colour from whether the sender is the logged-in user, a house manager
        // or a super house manager; a null logged-in user skips the first test.
        User user = AccountManager.getInstance(mContext).getUser();
        if (user != null && user.getUser_id().equals(msg.getUser_id())) {
            userNike.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
        } else {
            if (HouseManager.getInstance().checkIsHouseManager(msg.getUser_id())) {
                userNike.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
            } else if (HouseManager.getInstance().checkIsSuperHouseManager(msg.getUser_id())) {
                userNike.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
            } else {
                userNike.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
            }
        }

        // Type 2 replaces this with a colon suffix and shows the raw content; gifts show the
        // rocket HTML line, or the formatted receive-gift string with the prop name.
        userNike.setText(msg.getUser_nick() + " ");
        if (msg.getType() == 2) {
            giftContent.setText(msg.getContent());
            userNike.setText(msg.getUser_nick() + ": ");
        } else {
            if (checkIsHJ(msg)) {
                giftContent.setText(Html.fromHtml("<font color='#ffffff'>送给</font><font color='#d148e8'>主播</font><font color='#03a9f4'>一个"
                        + msg.getProp_name() + "</font>"));
            } else {
                giftContent.setText(mContext.getResources().getString(R.string.string_receive_gift, msg.getProp_name()));
            }
        }
        int count = msg.getRepeat();
        // The xN badge is hidden for a single gift and for type 2; e.g. repeat 5 shows x5, while
        // repeat 1 hides the badge.
        if (count == 1 || msg.getType() == 2) {
            giftRepeat.setVisibility(View.GONE);
        } else {
            giftRepeat.setVisibility(View.VISIBLE);
        }
        giftRepeat.setText("x" + msg.getRepeat());
        giftRepeat.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
        giftContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));

    }

    /**
     * 判断是否需要显示 如果是火箭的话就需要判断是否是主播的房间看；如果是普通的话就都可以显示
     * 
     * @param messDto
     * @return
     */
    private boolean checkMoneyGift(MessDto messDto) {
        // Rockets show only when the logged-in user's id equals the message's room id (never
        // without a user); planes and type 2 messages always show.
        User user = AccountManager.getInstance(mContext).getUser();
        return (HJ_ID.equals(messDto.getProp_id()) && user != null && user.getUser_id().equals(messDto.getRoom_id()))
                || FJ_ID.equals(messDto.getProp_id()) || messDto.getType() == 2;
    }
}
