/*
 * The logged-in user as the server returns it. AccountStoreManager writes it to JSON and reads it
 * back, so the login token, profile, fan and level counters, verification state and flags all
 * travel together. The constants give the values that gender and identity_auth take.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The logged-in user as the server returns it.
 */
public class User {
    public static final String MANGENDER = "man";
    public static final String WOMANGENDER = "woman";
    /** identity_auth of a user whose real name is verified */
    public static final int IDENTITY_AUTH_YES = 1;

    private String user_id;
    /** 登录令牌 */
    private String user_verify;
    private String nick;
    private String avatar;
    /** MANGENDER / WOMANGENDER */
    private String gender;
    private String mobile;
    private int fans;
    private int level;
    /** IDENTITY_AUTH_YES = 已实名认证 */
    private int identity_auth;
    /** 头衔图标地址 */
    private String[] title;
    /** 1 = 试播 */
    private Integer try_author;
    /** 1 = 开播需要定位 */
    private Integer force_gps_address;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_verify() {
        return user_verify;
    }

    public void setUser_verify(String user_verify) {
        this.user_verify = user_verify;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIdentity_auth() {
        return identity_auth;
    }

    public void setIdentity_auth(int identity_auth) {
        this.identity_auth = identity_auth;
    }

    /**
     * Returns the stored array itself, not a copy, and may be null.
     */
    public String[] getTitle() {
        return title;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    public Integer getTry_author() {
        return try_author;
    }

    public Integer getForce_gps_address() {
        return force_gps_address;
    }

    /**
     * Leaves out user_verify, avatar, title, try_author and force_gps_address, so the login token
     * never appears in this text.
     */
    @Override
    public String toString() {
        return "User{user_id='" + user_id + "', nick='" + nick + "', gender='" + gender + "', mobile='" + mobile
                + "', fans=" + fans + ", level=" + level + ", identity_auth=" + identity_auth + "}";
    }
}
