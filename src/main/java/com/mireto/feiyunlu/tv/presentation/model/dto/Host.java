/*
 * Holds seven host strings, one per service kind, with plain getters and setters and a one-line
 * toString for logging. Every field is null until set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

public class Host {
	private String www;
	private String api;
	private String app;
	private String img;
	private String m;
	private String newapi;
	private String danmu;

	public String getNewapi() {
		return newapi;
	}

	public void setNewapi(String newapi) {
		this.newapi = newapi;
	}
	
	public String getWww() {
		return www;
	}

	public void setWww(String www) {
		this.www = www;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}
	
	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getDanmu() {
		return danmu;
	}

	public void setDanmu(String danmu) {
		this.danmu = danmu;
	}

	@Override
	public String toString() {
		// The danmu and m labels print with no "=" before their value, e.g. an m of "x" shows as
		// "-----mx", and m comes last although it is declared before newapi.
		return "www=" + www + "-----api=" + api + "-----app=" + app + "-----img=" + img + "-----newapi=" + newapi + "-----danmu" + danmu + "-----m" + m;
	}
}
