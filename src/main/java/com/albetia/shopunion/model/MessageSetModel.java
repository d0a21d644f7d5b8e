/*
 * Holds a user's message-receipt settings as seven string flags plus a list of category reminders.
 * Each flag starts as an empty string and the list starts empty, so getters give non-null values
 * until a setter stores null. The class only stores values; it does not read or check the flags.
 */
package com.albetia.shopunion.model;

import java.util.ArrayList;

/**
 * 接收消息设置数据模型
 */
public class MessageSetModel {
	/** 是否接收商家推送信息：1：是 0：否 */
	private String is_push = "";
	/** 是否接收系统消息：1：是 0：否 */
	private String is_system = "";
	/** 是否接收新品信息：1：是 0：否 */
	private String is_new = "";
	/** 是否接收私信：1：是 0:否 */
	private String is_letter = "";
	/** 是否接受关注动态：1：是 0:否 */
	private String is_collect_change_state = "";
	/** 是否发起优购集市：1：是 0：否 */
	private String is_attention_add_crowdfunding = "";
	/** 是否接收关注信息：1：是 0：否 */
	private String is_attention = "";

	/** 分类提醒列表 */
	private ArrayList<MindListModel> classremindlist = new ArrayList<MindListModel>();

	/**
	 * Returns the list itself, so changes the caller makes to it show up in this model.
	 */
	public ArrayList<MindListModel> getClassremindlist() {
		return classremindlist;
	}

	/**
	 * Stores the given reference; passing null replaces the initial empty list with null.
	 */
	public void setClassremindlist(ArrayList<MindListModel> classremindlist) {
		this.classremindlist = classremindlist;
	}

	/**
	 * Returns "" until set, a value that matches neither "1" nor "0".
	 */
	public String getIs_push() {
		return is_push;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}

	public String getIs_system() {
		return is_system;
	}

	public void setIs_system(String is_system) {
		this.is_system = is_system;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getIs_letter() {
		return is_letter;
	}

	public void setIs_letter(String is_letter) {
		this.is_letter = is_letter;
	}

	public String getIs_collect_change_state() {
		return is_collect_change_state;
	}

	public void setIs_collect_change_state(String is_collect_change_state) {
		this.is_collect_change_state = is_collect_change_state;
	}

	public String getIs_attention_add_crowdfunding() {
		return is_attention_add_crowdfunding;
	}

	/**
	 * Same "1"/"0" string convention as the other flags, with "" before it is set.
	 */
	public void setIs_attention_add_crowdfunding(
			String is_attention_add_crowdfunding) {
		this.is_attention_add_crowdfunding = is_attention_add_crowdfunding;
	}

	public String getIs_attention() {
		return is_attention;
	}

	/**
	 * Stores the value as given; nothing restricts it to "1" or "0".
	 */
	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}
}
