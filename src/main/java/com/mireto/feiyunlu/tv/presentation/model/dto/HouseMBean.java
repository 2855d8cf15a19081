/*
 * Holds one entry of a room's user-management list: the forbidden user, a ban type compared with
 * BAN (1) or NO_BAN (2), a nickname, the room and the manager. It also carries a local isCheck
 * selection flag. Hashing and equality use only room_id and manager_id, so two entries with the
 * same room and manager are equal even if their other fields differ.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import android.text.TextUtils;

public class HouseMBean {
    public static final int BAN = 1;
    public static final int NO_BAN = 2;

    private String forbid_user_id;
    private int ban_type;
    private String user_nick;
    private String room_id;
    private String manager_id;

    /**
     * Selection state only; it has no part in equals or hashCode.
     */
    private boolean isCheck;

    public String getForbid_user_id() {
        return forbid_user_id;
    }

    public void setForbid_user_id(String forbid_user_id) {
        this.forbid_user_id = forbid_user_id;
    }

    public int getBan_type() {
        return ban_type;
    }

    public void setBan_type(int ban_type) {
        this.ban_type = ban_type;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getManager_id() {
        return manager_id;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
    }

    @Override
    public int hashCode() {
        // A null or empty id contributes 0 to the hash.
        int usercode = 0;
        int managercode = 0;
        if (!TextUtils.isEmpty(room_id)) {
            usercode = room_id.hashCode();
        }
        if (!TextUtils.isEmpty(manager_id)) {
            managercode = manager_id.hashCode();
        }
        // Example: a room_id hash of 5 and a manager_id hash of 2 give 5 * 37 + 2 = 187; large
        // hashes wrap on int overflow.
        return usercode * 37 + managercode;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null) {
            if (obj == this) {
                ret = true;
            } else if (obj.getClass() == this.getClass()) {
                HouseMBean mq = (HouseMBean) obj;
                boolean userEqual = false;
                boolean manageEqual = false;
                // When this entry's room_id or manager_id is null or empty, that flag stays false,
                // so the entry equals only itself.
                if (!TextUtils.isEmpty(room_id)) {
                    userEqual = room_id.equals(mq.getRoom_id());
                }
                if (!TextUtils.isEmpty(manager_id)) {
                    manageEqual = manager_id.equals(mq.getManager_id());
                }
                ret = userEqual && manageEqual;
            }
        }
        return ret;
    }
}
