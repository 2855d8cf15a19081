/*
 * Holds one message received through the chat socket. The type code decides which other fields
 * carry meaning: the prop fields with quantity and repeat belong to gifts, and expire belongs to
 * bans. The sender is described by user_id, user_nick and user_avatar, and the room by room_id and
 * room_nick. Because it extends BaseItemDto, a message can sit directly in a list adapter, whose
 * itemType picks the row view. All fields are plain and unchecked; a message built empty has null
 * strings and arrays and 0 numbers.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

/**
 * A message received through the chat socket.
 */
public class MessDto extends BaseItemDto {
    /** 1 聊天, 2 系统, 3 礼物, 6 解除禁言, 8 图标消息, 9 禁言, 10 设置房管, 11 取消房管, 13 进入房间 */
    private int type;
    private String user_id;
    private String user_nick;
    private String user_avatar;
    private String content;
    private String content_icon;
    /** 图标地址 */
    private String[] prefixicos;
    /** 图标地址 */
    private String[] prefixuser_bz;
    private String target_nick;
    private String room_id;
    private String room_nick;
    private String prop_id;
    private String prop_name;
    private String prop_src;
    /** 礼物数量 */
    private int quantity;
    /** 连击数 */
    private int repeat;
    /** 禁言秒数 */
    private int expire;

    /**
     * A message whose type was never set reads 0, which matches none of the listed codes.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_icon() {
        return content_icon;
    }

    public void setContent_icon(String content_icon) {
        this.content_icon = content_icon;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its elements changes
     * this message.
     */
    public String[] getPrefixicos() {
        return prefixicos;
    }

    public void setPrefixicos(String[] prefixicos) {
        this.prefixicos = prefixicos;
    }

    /**
     * Like prefixicos, this returns the stored array itself, and the value may be null when no
     * icons were given.
     */
    public String[] getPrefixuser_bz() {
        return prefixuser_bz;
    }

    public void setPrefixuser_bz(String[] prefixuser_bz) {
        this.prefixuser_bz = prefixuser_bz;
    }

    public String getTarget_nick() {
        return target_nick;
    }

    public void setTarget_nick(String target_nick) {
        this.target_nick = target_nick;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_nick() {
        return room_nick;
    }

    public void setRoom_nick(String room_nick) {
        this.room_nick = room_nick;
    }

    public String getProp_id() {
        return prop_id;
    }

    public void setProp_id(String prop_id) {
        this.prop_id = prop_id;
    }

    public String getProp_name() {
        return prop_name;
    }

    public void setProp_name(String prop_name) {
        this.prop_name = prop_name;
    }

    public String getProp_src() {
        return prop_src;
    }

    public void setProp_src(String prop_src) {
        this.prop_src = prop_src;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * The repeat count is kept separately from quantity. For example, a gift with quantity 10 and
     * repeat 3 carries both numbers unchanged.
     */
    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getExpire() {
        return expire;
    }

    /**
     * The ban length is in seconds, as the field comment says. No conversion is done here, so a
     * value of 60 stays 60.
     */
    public void setExpire(int expire) {
        this.expire = expire;
    }

    /**
     * Declared explicitly but does nothing; every field keeps its default of null, 0 or false.
     */
    public MessDto() {
    }
}
