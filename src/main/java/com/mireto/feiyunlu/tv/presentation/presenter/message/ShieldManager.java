/*
 * Keeps three on/off shields, for gifts, system messages and chat, as booleans in preferences
 * under keys suffixed with the logged-in user's id. Reads use the application context and default
 * to unshielded. Writes go through changeShield, which saves the value and then asks DmPresenter
 * to refilter. The key is rebuilt on every call, so after a user switch the same getters read the
 * new user's own values.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import android.content.Context;

import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

/**
 * 屏蔽管理：礼物、系统消息、聊天三种屏蔽，按用户保存在配置里。
 * A change refreshes the message lists through DmPresenter.notifyMegsFilterByBan.
 */
public class ShieldManager {

    /**
     * ShieldContent is the chat shield and maps to the chat key.
     */
    public enum ShieldMessageType {
        ShieldGift, ShieldSystem, ShieldContent
    }

    private static final String KEY_SHIELD_GIFT = "key_shield_gift";
    private static final String KEY_SHIELD_SYSTEM = "key_shield_system";
    private static final String KEY_SHIELD_CHAT = "key_shield_chat";

    private static ShieldManager INSTANCE;

    private ShieldManager() {
    }

    public static ShieldManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ShieldManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShieldManager();
                }
            }
        }
        return INSTANCE;
    }

    public boolean getIsGiftShield() {
        return isShield(ShieldMessageType.ShieldGift);
    }

    public boolean getIsSystemShield() {
        return isShield(ShieldMessageType.ShieldSystem);
    }

    /**
     * 聊天屏蔽（ShieldContent）
     */
    public boolean getIsChatShield() {
        return isShield(ShieldMessageType.ShieldContent);
    }

    public void setShieldMessage(ShieldMessageType type, Context context) {
        changeShield(type, true, context);
    }

    public void unShieldMessage(ShieldMessageType type, Context context) {
        changeShield(type, false, context);
    }

    private void changeShield(ShieldMessageType type, boolean isShield, Context context) {
        // The value is saved before the refresh, so the refresh runs after the new value is
        // already in preferences.
        PreferencesUtils.savePrefBoolean(context, getKey(context, type), isShield);
        // 按新的屏蔽状态刷新消息列表
        DmPresenter.getInstance(context).notifyMegsFilterByBan();
    }

    private boolean isShield(ShieldMessageType type) {
        Context context = QikeApplication.getApplication();
        // The default is false, so a shield never set for this user is off.
        return PreferencesUtils.loadPrefBoolean(context, getKey(context, type), false);
    }

    /**
     * The key carries the logged-in user's id, so each account keeps its own shields.
     */
    private String getKey(Context context, ShieldMessageType type) {
        String key;
        switch (type) {
            case ShieldGift:
                key = KEY_SHIELD_GIFT;
                break;
            case ShieldSystem:
                key = KEY_SHIELD_SYSTEM;
                break;
            // ShieldContent, and any other value, falls through to the chat key.
            default:
                key = KEY_SHIELD_CHAT;
                break;
        }
        User user = AccountManager.getInstance(context).getUser();
        // With no user or no id the bare key is used, e.g. key_shield_gift; a user with id 42 gets
        // key_shield_gift42, which no other account shares.
        if (user != null && user.getUser_id() != null) {
            key = key + user.getUser_id();
        }
        return key;
    }
}
