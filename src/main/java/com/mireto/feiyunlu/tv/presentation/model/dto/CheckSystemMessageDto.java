/*
 * Holds one flag telling whether a new message exists, compared with HAS_NEW_MESSAGE (1) or
 * HAS_NO_NEW_MESSAGE (0).
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

public class CheckSystemMessageDto extends BaseItemDto {

	public static final int HAS_NEW_MESSAGE = 1;
	public static final int HAS_NO_NEW_MESSAGE = 0;

	/**
	 * Defaults to 0, so an object built without a value reads as HAS_NO_NEW_MESSAGE.
	 */
	private int new_message;

	public CheckSystemMessageDto() {
	}

	public CheckSystemMessageDto(int new_message) {
		this.new_message = new_message;
	}

	public int getNew_message() {
		return new_message;
	}

	public void setNew_message(int new_message) {
		this.new_message = new_message;
	}

}
