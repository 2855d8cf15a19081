/*
 * Holds a description text and an is_send flag. The boolean getter is named getIs_send, not
 * isIs_send.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

public class IsCallFansDto extends BaseItemDto {

	private String desc;
	/**
	 * Defaults to false when the no-argument constructor is used.
	 */
	private boolean is_send;

	public IsCallFansDto() {
	}

	public IsCallFansDto(String desc, boolean is_send) {
		super();
		this.desc = desc;
		this.is_send = is_send;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean getIs_send() {
		return is_send;
	}

	public void setIs_send(boolean is_send) {
		this.is_send = is_send;
	}

	@Override
	public String toString() {
		return "IsCallFansDto{" +
				"desc='" + desc + '\'' +
				", is_send=" + is_send +
				'}';
	}
}
