package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.io.Serializable;

/**
 * An anchor.
 */
public class AnchorDto implements Serializable {
    private static final long serialVersionUID = -6154726203155012573L;
    private String user_id;
    private String nick;
    private String avatar;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
