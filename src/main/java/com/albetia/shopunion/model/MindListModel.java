/*
 * Holds a category id and name as Strings. Being Serializable without a declared serialVersionUID,
 * any change to its fields changes the computed id and stops older serialized copies from reading
 * back.
 */
package com.albetia.shopunion.model;

import java.io.Serializable;

/**
 * 提醒的分类
 */
@SuppressWarnings("serial")
public class MindListModel implements Serializable {

	private String class_id = "";
	private String class_name = "";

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
}
