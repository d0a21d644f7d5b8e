/*
 * Holds a first-level category and its second-level categories. The child list starts empty, so
 * getChild_list never returns null unless null is set.
 */
package com.albetia.shopunion.model;

import java.util.ArrayList;

/**
 * 一级分类及其子分类
 */
public class ClassListModel {

	private String class_id = "";
	private String class_name = "";
	private ArrayList<ClassChildListModel> child_list = new ArrayList<ClassChildListModel>();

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

	/**
	 * Returns the live list, so a caller's changes alter this model.
	 */
	public ArrayList<ClassChildListModel> getChild_list() {
		return child_list;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setChild_list(ArrayList<ClassChildListModel> child_list) {
		this.child_list = child_list;
	}
}
