/*
 * Wraps a list of GameTag so it can be used as a list item of item type 1.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

import java.util.List;

public class GameTagBeanList extends BaseItemDto {
	private List<GameTag> datas;

	public GameTagBeanList() {
		super();
		// Every instance starts at item type 1; a later setItemType call can change it.
		this.setItemType(1);
	}

	public List<GameTag> getDatas() {
		return datas;
	}

	public void setDatas(List<GameTag> datas) {
		this.datas = datas;
	}

}
