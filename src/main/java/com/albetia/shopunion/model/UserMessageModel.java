/*
 * Holds one private-message row: letter id, sender id, sender avatar and nickname, time, and the
 * flag held in content, all Strings that start empty.
 */
package com.albetia.shopunion.model;

/**
 * 私信，content 为未读标记：1 未读；send 为发信人 id
 */
public class UserMessageModel {

	private String letter_id = "";
	private String send = "";
	private String head_img = "";
	private String nick_name = "";
	private String add_time = "";
	/**
	 * A test of content against "1" with equals is exact, so " 1" or "" does not count as unread.
	 */
	private String content = "";

	public String getLetter_id() {
		return letter_id;
	}

	public void setLetter_id(String letter_id) {
		this.letter_id = letter_id;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
