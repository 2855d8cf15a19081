/*
 * Holds one hongbao_id string, which stays null until setHongbao_id is called.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.ween;

public class WeenBean {
	private String hongbao_id;

	public String getHongbao_id() {
		return hongbao_id;
	}

	public void setHongbao_id(String hongbao_id) {
		this.hongbao_id = hongbao_id;
	}

}
