/*
 * Plain serializable holder of one user's counted figures: a user id, a fan count, four wealth and
 * gain values kept as strings, and a UserLevel. Values go in through the all-args constructor or
 * the setters and come out through the getters unchanged, with no checks and nothing derived.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.userinfo;

import java.io.Serializable;

/**
 * Implements Serializable, so Java serialization of an instance whose lv is non-null also needs
 * UserLevel to be serializable.
 */
public class CountUserInfo implements Serializable {
	//userid
    private String uid;
    //粉丝
    private int fans;
    //虚拟财富值
    private String virtual_wage;
    //累计虚拟财富值
    private String virtual_wage_total;
    //虚拟收益值
    private String virtual_gain;
    //累计虚拟收益值
    private String virtual_gain_total;
    //等级信息
    private UserLevel lv;
    public CountUserInfo() {
		super();
	}
	/**
	 * Assigns every field in parameter order with no checks, so null values are stored as given.
	 */
	public CountUserInfo(String uid, int fans,String virtual_wage,
			String virtual_wage_total, String virtual_gain, String virtual_gain_total,
			UserLevel lv) {
		super();
		this.uid = uid;
		this.fans = fans;
		this.virtual_wage = virtual_wage;
		this.virtual_wage_total = virtual_wage_total;
		this.virtual_gain = virtual_gain;
		this.virtual_gain_total = virtual_gain_total;
		this.lv = lv;
	}

	public String getVirtual_wage() {
		return virtual_wage;
	}
	public void setVirtual_wage(String virtual_wage) {
		this.virtual_wage = virtual_wage;
	}
	public String getVirtual_wage_total() {
		return virtual_wage_total;
	}
	public void setVirtual_wage_total(String virtual_wage_total) {
		this.virtual_wage_total = virtual_wage_total;
	}
	public String getVirtual_gain() {
		return virtual_gain;
	}
	public void setVirtual_gain(String virtual_gain) {
		this.virtual_gain = virtual_gain;
	}
	public String getVirtual_gain_total() {
		return virtual_gain_total;
	}
	public void setVirtual_gain_total(String virtual_gain_total) {
		this.virtual_gain_total = virtual_gain_total;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public UserLevel getLv() {
		return lv;
	}
	public void setLv(UserLevel lv) {
		this.lv = lv;
	}
	/**
	 * String fields are printed in single quotes and lv through its own toString. A null string
	 * field prints as uid='null'.
	 */
	@Override
	public String toString() {
		return "CountUserInfo{" +
				"uid='" + uid + '\'' +
				", fans=" + fans +
				", virtual_wage='" + virtual_wage + '\'' +
				", virtual_wage_total='" + virtual_wage_total + '\'' +
				", virtual_gain='" + virtual_gain + '\'' +
				", virtual_gain_total='" + virtual_gain_total + '\'' +
				", lv=" + lv +
				'}';
	}
}
