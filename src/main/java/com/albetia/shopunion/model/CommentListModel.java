/*
 * Plain holder for one comment entry: avatar, nickname, text and time, each a String with a getter
 * and setter. Every field starts as an empty string, so getters return "" rather than null unless
 * a setter stores null.
 */
package com.albetia.shopunion.model;

/**
 * 评论，add_time 格式 yyyy-MM-dd HH:mm:ss
 */
public class CommentListModel {

	private String head_img = "";
	private String nick_name = "";
	private String content = "";
	private String add_time = "";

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
