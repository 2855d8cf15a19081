/*
 * Holds banned users in the datas list; the getter returns the stored list itself, possibly null.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

/**
 * A group of banned users shown together.
 */
public class BanBeanList {
    private List<UserInfo> datas;

    public List<UserInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<UserInfo> datas) {
        this.datas = datas;
    }
}
