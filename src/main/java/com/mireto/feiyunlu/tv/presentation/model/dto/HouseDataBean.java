/*
 * Holds two lists of HouseMBean, one for admin and one for super_admin; either may be null until
 * set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

public class HouseDataBean {
	
	private List<HouseMBean> admin;

	private List<HouseMBean> super_admin;

	public List<HouseMBean> getAdmin() {
		return admin;
	}

	public void setAdmin(List<HouseMBean> admin) {
		this.admin = admin;
	}

	public List<HouseMBean> getSuper_admin() {
		return super_admin;
	}

	public void setSuper_admin(List<HouseMBean> super_admin) {
		this.super_admin = super_admin;
	}

}
