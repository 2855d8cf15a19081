/*
 * Holds the push setting for system messages; note that 0 means open and 1 means closed.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

public class CheckSystemMessageStatusDto extends BaseItemDto {

	public static final int SYSTEM_MESSAGE_STATUS_OPEN = 0;
	public static final int SYSTEM_MESSAGE_STATUS_CLOSE = 1;
	/**
	 * Defaults to 0, so an object built without a value reads as SYSTEM_MESSAGE_STATUS_OPEN.
	 */
	private int closepush;

	public CheckSystemMessageStatusDto() {
	}

	public CheckSystemMessageStatusDto(int closepush) {
		this.closepush = closepush;
	}

	public int getClosepush() {
		return closepush;
	}

	public void setClosepush(int closepush) {
		this.closepush = closepush;
	}

	@Override
	public String toString() {
		return "CheckSystemMessageStatusDto{" +
				"closepush=" + closepush +
				'}';
	}
}
