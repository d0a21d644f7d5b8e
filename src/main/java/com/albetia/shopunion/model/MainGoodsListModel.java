/*
 * Holds one goods row and adapts it to MainDataList. Unlike the market and same-city rows, both
 * price roles are filled: present_price is the item price and goods_price the original price.
 * sale_num fills the finish-count role. The total is an empty string and the state is always 0,
 * because no field here carries them.
 */
package com.albetia.shopunion.model;

import com.albetia.shopunion.imp.MainDataList;

/**
 * 优购商品列表数据模型
 */
public class MainGoodsListModel implements MainDataList {
	/** 是否新品：0，否；1，是 */
	private String is_new;
	/** 商品名称 */
	private String goods_name;
	/** 商品图片 */
	private String goods_img;
	/** 发布方昵称 */
	private String nick_name;
	/** 商品原价 */
	private String goods_price;
	/** 商品地址 */
	private String send_address;
	/** 累计已售 */
	private String sale_num;
	/** 商品特价 */
	private String present_price;
	/** 最小起购数量 */
	private String min_buy_num;
	/** 商品ID */
	private String goods_id;
	/** 商品地址详情 */
	private String address_detail;

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	/**
	 * Goods id; getDataID returns the same value.
	 */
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

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getSend_address() {
		return send_address;
	}

	public void setSend_address(String send_address) {
		this.send_address = send_address;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getPresent_price() {
		return present_price;
	}

	public void setPresent_price(String present_price) {
		this.present_price = present_price;
	}

	public String getMin_buy_num() {
		return min_buy_num;
	}

	public void setMin_buy_num(String min_buy_num) {
		this.min_buy_num = min_buy_num;
	}

	/**
	 * Detailed address, kept apart from send_address; getAddressInfo returns send_address, so this
	 * detail does not reach shared list code.
	 */
	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	@Override
	public String getThumbImage() {
		// Thumbnail comes from goods_img.
		return goods_img;
	}

	@Override
	public String getTitle() {
		return goods_name;
	}

	@Override
	public String getNickName() {
		return nick_name;
	}

	@Override
	public String getAddressInfo() {
		return send_address;
	}

	@Override
	public String getFinishNum() {
		// sale_num, the total sold, fills the finish-count role that market and same-city rows
		// fill with finish_num.
		return sale_num;
	}

	@Override
	public String getTotalNum() {
		// Goods rows carry no total, so an empty string is returned rather than null.
		return "";
	}

	@Override
	public String getPriceItem() {
		// The special price present_price is the item price, while getPriceOriginal returns
		// goods_price, the regular price.
		return present_price;
	}

	@Override
	public String getPriceOriginal() {
		return goods_price;
	}

	@Override
	public String getMinNum() {
		return min_buy_num;
	}

	@Override
	public int getState() {
		// No state field exists for goods, so every goods row reports state 0.
		return 0;
	}

	@Override
	public String getDataID() {
		// goods_id is the identifier this row reports to shared list code.
		return goods_id;
	}

	@Override
	public String getIsNew() {
		return is_new;
	}
}
