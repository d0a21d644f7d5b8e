/*
 * Holds one row of the user's purchased-goods list: order identifiers, the goods and its price,
 * quantity, total, time and state. It shares field names with the goods order detail model but
 * leaves out contact, address, coordinates, memo and fees.
 */
package com.albetia.shopunion.model;

/**
 * 我买到的商品订单，order_state 1-5
 */
public class MyBoughtModel {

	private String order_id = "";
	private String order_sn = "";
	private String goods_id = "";
	private String goods_name = "";
	private String goods_price = "";
	private String buy_num = "";
	/**
	 * total_price is stored separately and is not derived here from goods_price and buy_num.
	 */
	private String total_price = "";
	private String add_time = "";
	/**
	 * order_state is text; TurnsUtils.getInt turns an empty value into 0, which is outside the
	 * documented states.
	 */
	private String order_state = "";

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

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

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
}
