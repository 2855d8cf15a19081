/*
 * Wraps a list of RechargeRecordDto, which is null unless passed in or set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class ListRechargeRecordDto {
	private List<RechargeRecordDto> list;

	public ListRechargeRecordDto() {
	}

	public ListRechargeRecordDto(List<RechargeRecordDto> list) {
		super();
		this.list = list;
	}

	public List<RechargeRecordDto> getList() {
		return list;
	}

	public void setList(List<RechargeRecordDto> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// The list prints through its own toString, or as "null" when unset.
		return "ListRechargeRecordDto{" +
				"list=" + list +
				'}';
	}
}
