/*
 * Holds two separate lists of ShouYiDto, data_1 and data_2; both are null until set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class MineShouYiDto {
	
	private List<ShouYiDto> data_1;
	
	private List<ShouYiDto> data_2;

	public List<ShouYiDto> getData_1() {
		return data_1;
	}

	public void setData_1(List<ShouYiDto> data_1) {
		this.data_1 = data_1;
	}

	public List<ShouYiDto> getData_2() {
		return data_2;
	}

	public void setData_2(List<ShouYiDto> data_2) {
		this.data_2 = data_2;
	}
}
