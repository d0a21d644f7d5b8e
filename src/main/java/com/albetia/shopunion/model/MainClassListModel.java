/*
 * Holds one home-page category as an id, a name and an image string, all starting empty so none is
 * null until a setter passes null.
 */
package com.albetia.shopunion.model;

/**
 * 首页分类
 */
public class MainClassListModel {

	private String class_id = "";
	private String class_name = "";
	private String class_img = "";

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_img() {
		return class_img;
	}

	public void setClass_img(String class_img) {
		this.class_img = class_img;
	}
}
