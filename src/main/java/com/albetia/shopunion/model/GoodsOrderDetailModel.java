/*
 * Carries one goods order's detail as eighteen Strings: identifiers and state, buyer contact and
 * location, the goods bought, and the amounts. Fields start empty and are only stored and
 * returned, never parsed or checked here. Apart from goods_id and goods_name standing where the
 * crowd order has its item fields, the layout matches the crowdfunding order detail model.
 */
package com.albetia.shopunion.model;

/**
 * 商品订单详情，order_state 1-5
 */
public class GoodsOrderDetailModel {

	private String order_id = "";
	private String order_sn = "";
	/**
	 * order_state is text; TurnsUtils.getInt gives 0 for an empty or non-numeric value, which
	 * falls outside the documented range, so a missing state stays recognisable after conversion.
	 */
	private String order_state = "";
	private String add_time = "";
	private String contact = "";
	private String telephone = "";
	private String address = "";
	private String address_detail = "";
	private String latitude = "";
	private String longitude = "";
	private String goods_id = "";
	private String goods_name = "";
	/**
	 * goods_price, buy_num and total_price are independent Strings; a value such as "12.50" needs
	 * TurnsUtils.getFloat, which answers -1 for an empty or malformed value.
	 */
	private String goods_price = "";
	private String buy_num = "";
	private String memo = "";
	private String advence_fees = "";
	private String logistics_fees = "";
	/**
	 * total_price is kept as given and is not recomputed here, so setting goods_price, buy_num or
	 * a fee afterwards does not change it.
	 */
	private String total_price = "";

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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAdvence_fees() {
		return advence_fees;
	}

	public void setAdvence_fees(String advence_fees) {
		this.advence_fees = advence_fees;
	}

	public String getLogistics_fees() {
		return logistics_fees;
	}

	public void setLogistics_fees(String logistics_fees) {
		this.logistics_fees = logistics_fees;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
}
