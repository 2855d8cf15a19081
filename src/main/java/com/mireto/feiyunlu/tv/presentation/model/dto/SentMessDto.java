/*
 * Outgoing chat message for the socket. It holds type 1 for chat, the sender's id, nick and
 * avatar, an is_mobile marker, sign with the user_verify token, and the content. Every field is a
 * plain property that is turned into JSON as set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * A chat message sent through the socket, as JSON.
 */
public class SentMessDto {
    /** 1 聊天 */
    private int type;
    /**
     * is_mobile is a String, not a boolean, so the value goes out exactly as the caller set it.
     */
    private String is_mobile;
    private String user_id;
    private String user_nick;
    private String user_avatar;
    /** user_verify */
    private String sign;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIs_mobile() {
        return is_mobile;
    }

    public void setIs_mobile(String is_mobile) {
        this.is_mobile = is_mobile;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Takes the logged-in user's token, as returned by User.getUser_verify.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
