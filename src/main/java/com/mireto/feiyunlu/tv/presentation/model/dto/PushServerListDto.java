/*
 * Wraps a single list of PushServerBean, which is stored and returned by reference and stays null
 * until it is set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class PushServerListDto {
    private List<PushServerBean> list;

    public List<PushServerBean> getList() {
        return list;
    }

    public void setList(List<PushServerBean> list) {
        this.list = list;
    }
}
