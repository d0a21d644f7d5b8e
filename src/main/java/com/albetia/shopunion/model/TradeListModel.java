/*
 * Holds one trade-record row: avatar, nickname, time and quantity as Strings that start empty. Its
 * fields match the crowdfunding activity model, so the two differ only in type, not in shape.
 */
package com.albetia.shopunion.model;

/**
 * 商品交易记录
 */
public class TradeListModel {

	private String head_img = "";
	private String nick_name = "";
	private String add_time = "";
	private String buy_num = "";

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

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}
}
