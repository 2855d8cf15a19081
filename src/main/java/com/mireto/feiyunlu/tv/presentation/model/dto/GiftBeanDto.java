/*
 * Holds the GiftBean entries under goods; the list is null until set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class GiftBeanDto {
	private List<GiftBean> goods;

    public List<GiftBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GiftBean> goods) {
        this.goods = goods;
    }
}
