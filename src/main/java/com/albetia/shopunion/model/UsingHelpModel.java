/*
 * Holds one help-page URL as a String that starts empty.
 */
package com.albetia.shopunion.model;

/**
 * 帮助页面地址
 */
public class UsingHelpModel {

	private String url = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
