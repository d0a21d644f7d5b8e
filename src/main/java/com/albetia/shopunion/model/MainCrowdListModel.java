/*
 * Holds one market listing row, with every value kept as a string, and exposes it through
 * MainDataList so shared list code can treat it like goods and same-city rows. The plain getters
 * and setters use the raw field names. The overridden methods map those fields onto shared roles:
 * the image becomes the thumbnail, the item name the title, the required quantity the total and
 * the market price the item price. The original price is always an empty string, and the state is
 * the only value turned into a number.
 */
package com.albetia.shopunion.model;

import com.albetia.shopunion.imp.MainDataList;
import com.albetia.shopunion.utils.TurnsUtils;

/**
 * 优购集市列表数据模型
 */
public class MainCrowdListModel implements MainDataList {
	/** 状态：-1：等待中 0：已开团，-2：已取消 */
	private String item_state;
	/** 是否新品 ：0：否，1：是*/
	private String is_new;
	/** 优购集市ID */
	private String crowd_item_id;
	/** 优购集市名称 */
	private String crowd_item_name;
	/** 发起人昵称 */
	private String nick_name;
	/** 需要数量 */
	private String total_num;
	/** 优购集市价格 */
	private String goods_price;
	/** 最小起购数量 */
	private String min_buy_num;
	/** 送货地址 */
	private String send_address;
	/** 完成数量 */
	private String finish_num;
	/** 优购集市图片 */
	private String crowd_item_img;

	/**
	 * Raw state string, as given; getState returns the same value converted to an int.
	 */
	public String getItem_state() {
		return item_state;
	}

	public void setItem_state(String item_state) {
		this.item_state = item_state;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getCrowd_item_id() {
		return crowd_item_id;
	}

	public void setCrowd_item_id(String crowd_item_id) {
		this.crowd_item_id = crowd_item_id;
	}

	public String getCrowd_item_name() {
		return crowd_item_name;
	}

	public void setCrowd_item_name(String crowd_item_name) {
		this.crowd_item_name = crowd_item_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	/**
	 * Required quantity; getTotalNum returns this same field, so the two never differ.
	 */
	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getMin_buy_num() {
		return min_buy_num;
	}

	public void setMin_buy_num(String min_buy_num) {
		this.min_buy_num = min_buy_num;
	}

	public String getSend_address() {
		return send_address;
	}

	public void setSend_address(String send_address) {
		this.send_address = send_address;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	public String getCrowd_item_img() {
		return crowd_item_img;
	}

	public void setCrowd_item_img(String crowd_item_img) {
		this.crowd_item_img = crowd_item_img;
	}

	@Override
	public String getThumbImage() {
		// Reads the same field as getCrowd_item_img, so setting either name's value changes both
		// results.
		return crowd_item_img;
	}

	@Override
	public String getTitle() {
		return crowd_item_name;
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
		// Progress count for the row; it pairs with getTotalNum, which returns total_num, the
		// quantity needed.
		return finish_num;
	}

	@Override
	public String getTotalNum() {
		return total_num;
	}

	@Override
	public String getPriceItem() {
		// The single goods_price fills the item price role; no field here feeds the original
		// price.
		return goods_price;
	}

	@Override
	public String getPriceOriginal() {
		// Returns an empty string rather than null, so callers get a non-null value even though
		// this row has no original price.
		return "";
	}

	@Override
	public String getMinNum() {
		// Minimum purchase quantity, passed through unchanged as a string.
		return min_buy_num;
	}

	@Override
	public int getState() {
		// An empty, null or non-numeric item_state maps to 0.
		return TurnsUtils.getInt(item_state);
	}

	@Override
	public String getDataID() {
		// The market item id is the identifier this row reports to shared list code.
		return crowd_item_id;
	}

	@Override
	public String getIsNew() {
		return is_new;
	}
}
