/*
 * A single process-wide instance sends each new message, or a whole replacement list, to every
 * callback registered under a key. The LinkedHashMap keeps callbacks in registration order, so
 * they are told in that order.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹幕到来的分发：直播间消息列表和悬浮窗按 key 注册，同一个 key 再次注册时替换旧的回调
 */
public class MessageNotifyManager {

    private static MessageNotifyManager INSTANCE;

    /**
     * Insertion order is kept, and replacing the callback for an existing key keeps that key's
     * original position.
     */
    private Map<String, IOnMessageComeCallBack> mCallBacks = new LinkedHashMap<String, IOnMessageComeCallBack>();

    private MessageNotifyManager() {
    }

    public static MessageNotifyManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageNotifyManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageNotifyManager();
                }
            }
        }
        return INSTANCE;
    }

    public void registGiftCallBack(String key, IOnMessageComeCallBack callBack) {
        // A null key or null callback is ignored rather than stored, so notifying never meets a
        // null callback.
        if (key != null && callBack != null) {
            mCallBacks.put(key, callBack);
        }
    }

    public void unRegisteGiftCallBack(String key) {
        // Removing a key that was never registered does nothing.
        mCallBacks.remove(key);
    }

    /**
     * 一条新消息
     */
    public void notfifyGiftCame(MessDto dto) {
        // A copy is walked, so a callback may register or unregister while being notified.
        for (IOnMessageComeCallBack callBack : new ArrayList<IOnMessageComeCallBack>(mCallBacks.values())) {
            callBack.onMessageCome(dto);
        }
    }

    /**
     * 整个列表替换（屏蔽状态变化、清空）
     */
    public void notifyGiftCames(List<MessDto> dtos) {
        // Walks a copy in the same way as the single-message case, and the same list instance goes
        // to every callback.
        for (IOnMessageComeCallBack callBack : new ArrayList<IOnMessageComeCallBack>(mCallBacks.values())) {
            callBack.onMessageChanges(dtos);
        }
    }

    public interface IOnMessageComeCallBack {
        void onMessageCome(MessDto msg);

        void onMessageChanges(List<MessDto> msgs);
    }
}
