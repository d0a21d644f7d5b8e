/*
 * Holds one saved item of any kind, with type telling which kind key_id and key_name refer to. All
 * eight fields are Strings that start empty, so a kind that leaves one unset still yields ""
 * rather than null.
 */
package com.albetia.shopunion.model;

/**
 * 我的收藏，type：0 众筹，1 商品，2 同城
 */
public class MyCollectListModel {

	private String key_id = "";
	private String key_name = "";
	private String type = "";
	private String collect_img = "";
	/**
	 * finish_num and num are separate texts; any ratio of the two needs both converted, and
	 * TurnsUtils.getInt returns 0 for an empty num, so guard against zero before dividing.
	 */
	private String finish_num = "";
	private String num = "";
	private String address = "";
	private String price = "";

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public String getKey_name() {
		return key_name;
	}

	public void setKey_name(String key_name) {
		this.key_name = key_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCollect_img() {
		return collect_img;
	}

	public void setCollect_img(String collect_img) {
		this.collect_img = collect_img;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
