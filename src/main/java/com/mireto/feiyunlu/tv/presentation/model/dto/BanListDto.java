/*
 * A single list of UserInfo under list; getList returns null until it is set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

/**
 * The ban list of a room.
 */
public class BanListDto {
    private List<UserInfo> list;

    public List<UserInfo> getList() {
        return list;
    }

    public void setList(List<UserInfo> list) {
        this.list = list;
    }
}
