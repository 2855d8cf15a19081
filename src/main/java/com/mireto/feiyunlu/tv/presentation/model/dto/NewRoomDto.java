/*
 * Pairs an int countdown value with a RoomDto object held in the field named push_url; both are
 * read and written only through plain getters and setters.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

public class NewRoomDto {
    private int identity_auth_countdown;
    private RoomDto push_url;

    public int getIdentity_auth_countdown() {
        return identity_auth_countdown;
    }

    public void setIdentity_auth_countdown(int identity_auth_countdown) {
        this.identity_auth_countdown = identity_auth_countdown;
    }

    public RoomDto getPush_url() {
        return push_url;
    }

    public void setPush_url(RoomDto push_url) {
        this.push_url = push_url;
    }
}
