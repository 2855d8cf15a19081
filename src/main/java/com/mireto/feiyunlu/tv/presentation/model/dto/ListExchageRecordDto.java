/*
 * Wraps a list of ExchageRecordDto. The no-argument constructor leaves the list null, and the
 * other one stores the given list as is.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class ListExchageRecordDto {

	private List<ExchageRecordDto> list;
	
	public ListExchageRecordDto(List<ExchageRecordDto> list) {
		super();
		this.list = list;
	}

	public ListExchageRecordDto() {
	}

	public List<ExchageRecordDto> getList() {
		return list;
	}

	public void setList(List<ExchageRecordDto> list) {
		this.list = list;
	}
}
