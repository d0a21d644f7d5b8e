/*
 * Holds one row of the supporter's market orders, with every value kept as a string and plain
 * getters and setters. The order has both an id and an order number, and this class does not
 * relate the two. Nothing is parsed or checked.
 */
package com.albetia.shopunion.model;

/**
 * 我是支持方优购集市列表数据模型
 */
public class MyCrowdFundingItemOrderListModel {
	/** 动态数量 */
	private String dynamic_count;
	/** 评论数量 */
	private String comment_count;
	/** 支持方优购集市ID */
	private String order_id;
	/** 支持方优购集市名称 */
	private String crowd_item_name;
	/** 支持数量 */
	private String buy_num;
	/** 支持价格 */
	private String goods_price;
	/** 订单状态，1，待交易；2，交易成功；3，退款； */
	private String order_state;
	/** 支持时间 */
	private String add_time;
	/** 订单编号 */
	private String order_sn;

	/**
	 * Order number, stored apart from order_id.
	 */
	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getDynamic_count() {
		return dynamic_count;
	}

	public void setDynamic_count(String dynamic_count) {
		this.dynamic_count = dynamic_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Quantity supported, kept as a string; it is not multiplied by goods_price here.
	 */
	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	/**
	 * Order state as a raw string using the field comment's codes 1 to 3; no conversion happens
	 * here.
	 */
	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCrowd_item_name() {
		return crowd_item_name;
	}

	public void setCrowd_item_name(String crowd_item_name) {
		this.crowd_item_name = crowd_item_name;
	}

	/**
	 * Order id; it is a separate value from order_sn.
	 */
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
