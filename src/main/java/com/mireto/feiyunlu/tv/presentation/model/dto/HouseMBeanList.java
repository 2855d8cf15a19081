/*
 * Wraps a list of HouseMBean under datas, which is null until set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class HouseMBeanList {
	private List<HouseMBean> datas;

	public List<HouseMBean> getDatas() {
		return datas;
	}

	public void setDatas(List<HouseMBean> datas) {
		this.datas = datas;
	}
}
