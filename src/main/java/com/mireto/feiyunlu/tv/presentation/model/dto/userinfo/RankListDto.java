/*
 * Wraps an ArrayList of NewRankDto ranking entries. The list is null until it is passed to the
 * constructor or setList, and getList returns that same list object rather than a copy.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.userinfo;

import java.util.ArrayList;

public class RankListDto {
	private ArrayList<NewRankDto> list;

	public RankListDto() {
		super();
	}
	public RankListDto(ArrayList<NewRankDto> list) {
		super();
		this.list = list;
	}

	public ArrayList<NewRankDto> getList() {
		return list;
	}

	public void setList(ArrayList<NewRankDto> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "RankListDto{" +
				"list=" + list +
				'}';
	}
}
