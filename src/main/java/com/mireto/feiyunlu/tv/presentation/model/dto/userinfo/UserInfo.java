/*
 * Serializable profile part of a ranking or earnings answer: nick, gender as "man" or "woman", and
 * avatar. It is a separate class from the ban-list UserInfo in the dto package despite the same
 * simple name, so imports must pick the right package.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.userinfo;

import java.io.Serializable;

/**
 * The profile part of a ranking or earnings answer.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = -2473118869360472094L;
    private String nick;
    /** "man" / "woman" */
    private String gender;
    private String avatar;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
