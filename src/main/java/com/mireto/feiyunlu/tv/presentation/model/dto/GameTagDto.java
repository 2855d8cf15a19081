/*
 * Holds a list of GameTag under the field name list; it is null until set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class GameTagDto {
	private List<GameTag> list;

	public List<GameTag> getList() {
		return list;
	}

	public void setList(List<GameTag> list) {
		this.list = list;
	}

}
