/*
 * One system-message row. As a BaseItemDto it can sit in a sectioned list. It holds the sender's
 * avatar and nick, the content and a Date. link_type, link_value and type_desc decide whether
 * tapping the row opens a web page and under which title.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;
import java.util.Date;

/**
 * One system message.
 */
public class SystemMessageDto extends BaseItemDto {
    private String avatar;
    private String nick;
    private String content;
    /**
     * Only a getter exists, and it hands back this same mutable Date, so a caller that changes it
     * changes the message.
     */
    private Date cdate;
    /** empty: the row opens nothing */
    private String link_type;
    /** web address */
    private String link_value;
    /** web page title */
    private String type_desc;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCdate() {
        return cdate;
    }

    /**
     * An empty value means the row opens nothing, and then link_value and type_desc are not
     * needed.
     */
    public String getLink_type() {
        return link_type;
    }

    public String getLink_value() {
        return link_value;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }
}
