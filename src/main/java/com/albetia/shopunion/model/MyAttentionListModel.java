/*
 * Holds one followed user: that user's id, nickname and avatar, each a String that starts empty.
 */
package com.albetia.shopunion.model;

/**
 * 我的关注
 */
public class MyAttentionListModel {

	/**
	 * The id is kept as text, so comparing it with another id needs equals rather than ==.
	 */
	private String attention_user_id = "";
	private String nick_name = "";
	private String head_img = "";

	public String getAttention_user_id() {
		return attention_user_id;
	}

	public void setAttention_user_id(String attention_user_id) {
		this.attention_user_id = attention_user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
}
