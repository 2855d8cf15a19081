/*
 * Wraps a list of SystemMessageDto, which is null unless passed in or set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class ListSystemMessageDto {

	private List<SystemMessageDto> list;

	public ListSystemMessageDto() {
	}

	public ListSystemMessageDto(List<SystemMessageDto> list) {
		super();
		this.list = list;
	}

	public List<SystemMessageDto> getList() {
		return list;
	}

	public void setList(List<SystemMessageDto> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// The list prints through its own toString, or as "null" when unset.
		return "ListSystemMessageDto{" +
				"list=" + list +
				'}';
	}
}
