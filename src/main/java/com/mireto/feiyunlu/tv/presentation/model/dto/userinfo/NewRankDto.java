/*
 * Holds one ranking entry: two user id strings, an int total, and the ranked user's UserInfo plus
 * CountUserInfo. It only stores and returns these values and computes no ordering or totals.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.userinfo;

public class NewRankDto{
	
	private String user_id;
	private String room_user_id;
	/**
	 * Plain int, so an entry built with the no-arg constructor reports a total of 0.
	 */
	private int  total;
	private UserInfo user_info;
	private CountUserInfo count_user_info;
	
	public NewRankDto() {
		super();
	}

	public NewRankDto(String user_id, String room_user_id, int total,
			UserInfo user_info, CountUserInfo count_user_info) {
		super();
		this.user_id = user_id;
		this.room_user_id = room_user_id;
		this.total = total;
		this.user_info = user_info;
		this.count_user_info = count_user_info;
	}

	

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getRoom_user_id() {
		return room_user_id;
	}

	public void setRoom_user_id(String room_user_id) {
		this.room_user_id = room_user_id;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public UserInfo getUser_info() {
		return user_info;
	}
	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
	public CountUserInfo getCount_user_info() {
		return count_user_info;
	}
	public void setCount_user_info(CountUserInfo count_user_info) {
		this.count_user_info = count_user_info;
	}

	/**
	 * total is quoted like the string fields, so a total of 5 prints as total='5'. The nested
	 * objects print through their own toString.
	 */
	@Override
	public String toString() {
		return "NewRankDto{" +
				"user_id='" + user_id + '\'' +
				", room_user_id='" + room_user_id + '\'' +
				", total='" + total + '\'' +
				", user_info=" + user_info +
				", count_user_info=" + count_user_info +
				'}';
	}
}
