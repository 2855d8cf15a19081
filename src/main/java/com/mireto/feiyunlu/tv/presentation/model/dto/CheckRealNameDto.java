/*
 * Holds one real-name verification record: a status, a failure tip, the name, an ID number and its
 * type, and a mobile number.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

public class CheckRealNameDto extends BaseItemDto {

	/** 等待审核 */
	public final static int STATUS_WATING_REAL_NAME = 0;
	/** 审核成功 */
	public final static int STATUS_SUCCESS_REAL_NAME = 1;
	/** 审核失败 */
	public final static int STATUS_FAILE_REAL_NAME = 2;
	
	/**
	 * Meant to hold STATUS_WATING_REAL_NAME (0), STATUS_SUCCESS_REAL_NAME (1) or
	 * STATUS_FAILE_REAL_NAME (2). Nothing here checks the value, and a default-constructed object
	 * reads 0, the waiting state.
	 */
	private int status;

	private String fail_tip;

	private String real_name;

	private String identity_card_id;

	private int identity_card_type;
	
	private String mobile;
	
	public CheckRealNameDto() {
	}

	/**
	 * Sets all six fields at once. The no-argument constructor instead leaves the strings null and
	 * both ints at 0.
	 */
	public CheckRealNameDto(int status, String fail_tip, String real_name, String identity_card_id,
			int identity_card_type, String mobile) {
		super();
		this.status = status;
		this.fail_tip = fail_tip;
		this.real_name = real_name;
		this.identity_card_id = identity_card_id;
		this.identity_card_type = identity_card_type;
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFail_tip() {
		return fail_tip;
	}

	public void setFail_tip(String fail_tip) {
		this.fail_tip = fail_tip;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getIdentity_card_id() {
		return identity_card_id;
	}

	public void setIdentity_card_id(String identity_card_id) {
		this.identity_card_id = identity_card_id;
	}

	public int getIdentity_card_type() {
		return identity_card_type;
	}

	public void setIdentity_card_type(int identity_card_type) {
		this.identity_card_type = identity_card_type;
	}

	@Override
	public String toString() {
		// Prints every field, including the ID number and mobile, in plain text, so logging this
		// object writes them out in full.
		return "CheckRealNameDto{" +
				"status=" + status +
				", fail_tip='" + fail_tip + '\'' +
				", real_name='" + real_name + '\'' +
				", identity_card_id='" + identity_card_id + '\'' +
				", identity_card_type=" + identity_card_type +
				", mobile='" + mobile + '\'' +
				'}';
	}
}
