/*
 * Holds one goods item the user listed: id, name, audit flag, comment and order counts, and
 * current price, all Strings that start empty.
 */
package com.albetia.shopunion.model;

/**
 * 我发布的商品
 */
public class MyPublishModel {

	private String goods_id = "";
	private String goods_name = "";
	/**
	 * is_audit is text; TurnsUtils.getInt reads an empty or malformed value as 0, so after
	 * conversion a flag of 0 cannot be told apart from a missing one.
	 */
	private String is_audit = "";
	private String comment_count = "";
	private String order_count = "";
	private String present_price = "";

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getPresent_price() {
		return present_price;
	}

	public void setPresent_price(String present_price) {
		this.present_price = present_price;
	}
}
