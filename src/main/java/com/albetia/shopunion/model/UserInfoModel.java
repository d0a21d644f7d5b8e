/*
 * Holds a user's profile and counters: avatar, nickname, level, fees, score, unread count and shop
 * name, all as Strings that start empty.
 */
package com.albetia.shopunion.model;

/**
 * 用户信息，字段名同时是本地保存的键名
 */
public class UserInfoModel {

	/**
	 * Since the class comment ties field names to local storage keys, renaming a field would leave
	 * values saved under the old name behind.
	 */
	private String head_img = "";
	private String nick_name = "";
	private String user_level = "";
	private String user_fees = "";
	private String user_score = "";
	/**
	 * not_read_count is text; TurnsUtils.getInt gives 0 for an empty value, which reads the same
	 * as having no unread items.
	 */
	private String not_read_count = "";
	private String shop_name = "";

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getUser_fees() {
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}

	public String getUser_score() {
		return user_score;
	}

	public void setUser_score(String user_score) {
		this.user_score = user_score;
	}

	public String getNot_read_count() {
		return not_read_count;
	}

	public void setNot_read_count(String not_read_count) {
		this.not_read_count = not_read_count;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
}
