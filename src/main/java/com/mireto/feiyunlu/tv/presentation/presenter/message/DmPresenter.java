/*
 * Holds one process-wide presenter that sends danmaku messages and feeds received ones to the
 * page. init builds fresh UrlBiz and SocIoMsg objects and wires their callbacks. loadUrl then asks
 * UrlBiz for a socket address: a SocketUrlDto result goes to the socket biz through changeInit,
 * and any failure schedules a delayed loadUrl through onReLink. Incoming objects are posted to
 * mHandler and offered first to the quantity gift presenter; the rest are filtered by type, given
 * a left or right item type, cached in msgs and pushed to MessageNotifyManager unless their shield
 * is on. Shield and login changes replay the cache through getFilterMesg.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.presentation.model.business.message.SocIoMsg;
import com.mireto.feiyunlu.tv.presentation.model.business.message.UrlBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.message.inter.IMessageBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.message.inter.OnReLinkSocketListener;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.SentMessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.SocketUrlDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.account.ILoginChangeListener;
import com.mireto.feiyunlu.tv.presentation.presenter.account.LoginNotifyManager;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.message.gift.MoneyGiftPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.message.gift.QuentityGiftPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ween.WeenManager;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.WrapConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*************************
 * 功能说明：负责弹幕信息的发送和收取
 ************************/
public class DmPresenter implements OnReLinkSocketListener, ILoginChangeListener {

    /**
     * 请求弹幕地址的biz
     */
    private UrlBiz mUrlBiz = null;

    /**
     * 处理弹幕biz
     */
    private IMessageBiz mMegBiz = null;

    /**
     * 处理数量礼物显示
     */
    private QuentityGiftPresenter mQuantityGiftPresenter;

    /**
     * 请求到地址之后初始化操作
     */
    private boolean isInit = false;

    /**
     * 单例
     */
    private static volatile DmPresenter INSTANCE;

    /**
     * 注册登录状态变化监听用的key
     */
    private String DM_LOGIN_KEY = "dm_login_key";

    /**
     * 存放收到的弹幕实体
     */
    private List<MessDto> msgs = new ArrayList<MessDto>();

    /**
     * 用来把回调切换到主线程
     */
    private Handler mHandler = new Handler();

    /**
     * Double-checked locking on the volatile INSTANCE builds one object. The Context from the
     * first call is kept for the life of the process, and the argument of every later call is
     * ignored.
     */
    public static DmPresenter getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (DmPresenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DmPresenter(context);
                }
            }
        }
        return INSTANCE;
    }

    private Context mContext;

    private DmPresenter(Context context) {
        mContext = context;
        mQuantityGiftPresenter = new QuentityGiftPresenter(mContext);

    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The listeners go on the objects initBiz has just made, so this must run after initBiz.
        // The login callback is registered under DM_LOGIN_KEY, the same key desotryData removes.
        mUrlBiz.setOnBizCalLBack(new OnUrlBizCallBack());
        mMegBiz.setOnBizCalLBack(new OnMegBizCalLback());
        mMegBiz.setOnReLinkSocketListener(this);
        LoginNotifyManager.getInstance().registLoginChangeCallBack(DM_LOGIN_KEY, this);
    }

    /**
     * 初始化数据
     * @return
     */
    public DmPresenter init() {
        // Each call replaces both biz objects and closes the previous socket first. Callers run
        // init before loadUrl, because loadUrl does nothing while mUrlBiz is null.
        isInit = false;
        initBiz();
        setListener();
        return this;
    }

    /**
     * 请求弹幕地址，请求成功后用地址初始化socket连接
     * @return
     */
    public DmPresenter loadUrl() {
        if (mUrlBiz != null) {
            mUrlBiz.loadSocketUrl();
        }
        return this;
    }

    /**
     * 发送弹幕
     * @param content 弹幕内容
     */
    public void sentMessage(String content) {
        // 检测环境
        boolean checkEv = checkEnvironment();
        // When checkEnvironment returns false it has already shown a toast, so nothing else
        // happens here.
        if (checkEv) {
            SentMessDto dto = generateCommonDto(content);
            // With no socket biz yet, the presenter is set up and an address is requested instead
            // of calling sentMeg.
            if (mMegBiz == null) {
                init();
                loadUrl();
            } else {
                mMegBiz.sentMeg(dto);
            }
        }
    }

    /**
     * @param content
     * @return
     */
    private SentMessDto generateCommonDto(String content) {
        // The only caller, sentMessage, checks the user first, so getUser is expected to be
        // non-null here. Type 1 is the type that notifyMeg truncates and the chat shield hides.
        User user = AccountManager.getInstance(mContext).getUser();
        SentMessDto dto = new SentMessDto();
        dto.setType(1);
        dto.setIs_mobile("1");
        dto.setUser_id(user.getUser_id());
        dto.setUser_nick(user.getNick());
        dto.setUser_avatar(user.getAvatar());
        dto.setSign(user.getUser_verify());
        dto.setContent(content);
        return dto;
    }

    /**
     * 弹幕发送检测 主要检测数据有效性
     * @return
     */
    private boolean checkEnvironment() {
        boolean canSend = false;
        User user = AccountManager.getInstance(mContext).getUser();
        // Login is checked before the network, so when both fail only the login toast shows.
        if (user == null) {
            Toast.makeText(mContext, "还未登录哦", Toast.LENGTH_SHORT).show();
        } else if (!Device.isOnline(mContext)) {
            Toast.makeText(mContext, "无网络不能发送弹幕", Toast.LENGTH_SHORT).show();
        } else {
            canSend = true;
        }
        return canSend;
    }

    /**
     * 用来重新初始换弹幕初始化
     */
    Random random = new Random(System.nanoTime());

    @Override
    public void onReLink() {
        // time is 0..9, so the retry waits (time + 10) * 1000 ms, between 10 and 19 s; for
        // example, 3 gives 13 s. It waits on mHandler, so desotryData can drop it.
        int time = random.nextInt(10);
        System.out.println(time + 5 + "秒后重连");
        PushLogUtils.i("test", time + 5 + "秒后弹幕重连");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadUrl reuses the current UrlBiz, whose callback can call onReLink again.
                // Failures therefore keep retrying until an address arrives or desotryData clears
                // the handler queue.
                loadUrl();
            }
        }, (time + 10) * 1000);
    }

    /**
     * 用来关闭socket 释放内存
     */
    public void desotryData() {
        if (mMegBiz != null) {
            mMegBiz.destroySocket();
        }
        // A pending reconnect would open the socket again.
        mHandler.removeCallbacksAndMessages(null);
        // Once the key is removed, login changes no longer trigger loadUrl or clear the cache.
        LoginNotifyManager.getInstance().unRegisteLoginChangeCallBack(DM_LOGIN_KEY);
    }

    @Override
    public void onLoginChange() {
        // 登录状态改变处理
        loadUrl();
        // The cache is emptied and the now-empty filtered list is sent, so the page drops messages
        // received under the previous login.
        if (msgs != null) {
            msgs.clear();
            notifyMegsFilterByBan();
        }
    }

    /**
     * 显示弹幕
     * @param dto
     */
    public void notifyMeg(MessDto dto) {
        if (dto == null)
            return;
        // 检测此类型信息是否是需要显示的
        if (checkMessageType(dto)) {
            // 消息类型分类
            if (operateMegType(dto)) {
                // Type 1 content longer than 50 characters is cut to its first 50; a 60-character
                // message keeps characters 0 to 49.
                if (dto.getType() == 1) {
                    String content = dto.getContent();
                    if (!TextUtils.isEmpty(content) && content.length() > 50) {
                        dto.setContent(content.substring(0, 50));
                    }
                }
                // The message is cached before the shield checks. A shielded message is therefore
                // still replayed by notifyMegsFilterByBan once its shield is turned off.
                msgs.add(dto);

                WeenDto weenDto = WeenManager.getManager().getmCurrentDto();

                // A type 3 message whose prop id matches the current WeenDto adds 1 through
                // addNanGua, even while gifts are shielded.
                if (dto.getType() == 3 && weenDto != null
                        && dto.getProp_id().equals(weenDto.getProp_id())) {
                    WeenManager.getManager().addNanGua(1);
                }

                // Each shield stops only the live push. Types map to shields the same way as in
                // getFilterMesg: 1 is chat, 3 is gift, and every other type is system.
                if (dto.getType() == 1 && ShieldManager.getInstance().getIsChatShield()) {
                    return;
                }
                if (dto.getType() == 3 && ShieldManager.getInstance().getIsGiftShield()) {
                    return;
                }
                if (isSystemType(dto) && ShieldManager.getInstance().getIsSystemShield()) {
                    return;
                }
                MessageNotifyManager.getInstance().notfifyGiftCame(dto);
            }
        }
    }

    /**
     * 根据当前的屏蔽或显示状况 通知页面显示弹幕
     */
    public void notifyMegsFilterByBan() {
        // The local list shadows the field and is a newly built filtered list, so the page is
        // given that list and not the cache itself.
        List<MessDto> msgs = getFilterMesg();
        // 通知显示弹幕
        MessageNotifyManager.getInstance().notifyGiftCames(msgs);
    }

    /**
     * 清空缓存的弹幕并通知页面
     */
    public void clearCacheMegs() {
        // The page is told only when something was actually cleared; an empty cache sends nothing.
        if (msgs != null && msgs.size() > 0) {
            msgs.clear();
            // 提示 清空缓存 通知现实弹幕
            MessageNotifyManager.getInstance().notifyGiftCames(msgs);
        }
    }

    /**
     * 按屏蔽状态过滤缓存的弹幕
     * @return
     */
    private List<MessDto> getFilterMesg() {
        List<MessDto> filterMsg = new ArrayList<MessDto>();
        // A type 1 message with the chat shield on fails all three tests, because isSystemType is
        // false for it, and is left out; type 3 behaves the same under the gift shield.
        for (int i = 0; i < msgs.size(); i++) {
            MessDto dto = msgs.get(i);
            if (dto.getType() == 1 && !ShieldManager.getInstance().getIsChatShield()) {
                filterMsg.add(dto);
            } else if (dto.getType() == 3 && !ShieldManager.getInstance().getIsGiftShield()) {
                filterMsg.add(dto);
            } else if (isSystemType(dto) && !ShieldManager.getInstance().getIsSystemShield()) {
                filterMsg.add(dto);
            }
        }
        return filterMsg;
    }

    /**
     * 处理 message类型 用来显示右边或左边
     * @param dto
     */
    private boolean operateMegType(MessDto dto) {
        // Returns true for exactly the types checkMessageType accepts, so notifyMeg never drops a
        // message at this step. Any other type keeps its item type and gets false.
        boolean isUser = false;
        switch (dto.getType()) {
            case 1:
            case 2:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
                // 左边显示
                dto.setItemType(WrapConstants.WRAP_MAIN_COMMON_MSG);
                isUser = true;
                break;
            case 3:// 礼物 情况比较复杂
                // With no user, with any prop other than HJ_ID, or when the user's id equals the
                // room id, the gift gets the gift item type.
                User user = AccountManager.getInstance(mContext).getUser();
                if (user != null && MoneyGiftPresenter.HJ_ID.equals(dto.getProp_id()) && !user.getUser_id().equals(dto.getRoom_id())) {
                    // 道具7且当前用户id与房间id不同时左侧显示，否则右侧显示
                    dto.setItemType(WrapConstants.WRAP_MAIN_COMMON_MSG);
                } else {
                    dto.setItemType(WrapConstants.WRAP_MAIN_GIFT_MSG);
                }
                isUser = true;
                break;
        }
        return isUser;
    }

    /**
     * 系统类型直接显示过滤
     * @param dto
     * @return
     */
    private boolean isSystemType(MessDto dto) {
        // Every type other than 1 and 3 counts as system, but only the types checkMessageType lets
        // through ever reach the cache.
        return (dto.getType() != 1 && dto.getType() != 3);
    }

    /**
     * 消息类型过滤
     * @param dto
     */
    private boolean checkMessageType(MessDto dto) {
        return (dto.getType() == 1 || dto.getType() == 3
                || dto.getType() == 8 || dto.getType() == 9
                || dto.getType() == 6 || dto.getType() == 10
                || dto.getType() == 11 || dto.getType() == 13
                || dto.getType() == 2);
    }

    private void initBiz() {
        // The old socket is closed before the fields are replaced, so the replaced connection is
        // not left open.
        if (mMegBiz != null) {
            mMegBiz.destroySocket();
        }
        mUrlBiz = new UrlBiz(mContext);
        mMegBiz = new SocIoMsg(mContext);
    }

    /**
     * Handles the address request. Both a result that is not a SocketUrlDto and onErrer end in
     * onReLink, so every failure schedules another loadUrl.
     */
    class OnUrlBizCallBack implements BaseCallbackPresenter {
        @Override
        public boolean callbackResult(Object obj) {
            isInit = true;
            if (obj != null && obj instanceof SocketUrlDto) {
                SocketUrlDto url = (SocketUrlDto) obj;
                PushLogUtils.i("test", "---弹幕--请求弹幕地址成功");
                mMegBiz.changeInit(url.getWsurl());
            } else {
                PushLogUtils.i("test", "-----弹幕----请求弹幕地址失败");
                onReLink();
            }
            return false;
        }

        @Override
        public void onErrer(int code, String msg) {
            isInit = true;
            PushLogUtils.i("test", "-------弹幕------请求弹幕地址失败");
            onReLink();
        }

    }

    class OnMegBizCalLback implements BaseCallbackPresenter {
        @Override
        public boolean callbackResult(final Object obj) {
            // Results from the socket biz are posted to mHandler, so notifyMeg and the msgs list
            // run on the handler's looper thread rather than on the caller's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (obj != null && obj instanceof MessDto) {
                        // A message the quantity gift presenter accepts (returns true) is not
                        // shown through notifyMeg.
                        boolean isQ = mQuantityGiftPresenter.addQuentityGift((MessDto) obj);
                        if (!isQ) {
                            notifyMeg((MessDto) obj);
                        }
                    }
                }
            });
            return false;
        }

        @Override
        public void onErrer(int code, String msg) {

        }

    }
}
