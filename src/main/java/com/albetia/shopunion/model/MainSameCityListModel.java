/*
 * Holds one same-city row and adapts it to MainDataList. count fills the total role, finish_num
 * the finish count and price the item price. The minimum buy quantity and original price are empty
 * strings. getState turns the type string into an int and uses 3 when type is empty.
 */
package com.albetia.shopunion.model;

import android.text.TextUtils;

import com.albetia.shopunion.imp.MainDataList;
import com.albetia.shopunion.utils.TurnsUtils;

/**
 * 优购同城列表数据模型
 */
public class MainSameCityListModel implements MainDataList {
	/** 是否新品: 0：否 1：是 */
	private String is_new;
	/** 优购同城ID */
	private String same_city_item_id;
	/** 优购同城名称 */
	private String same_city_item_name;
	/** 服务方昵称 */
	private String nick_name;
	/** 优购同城价格 */
	private String price;
	/**
	 * 总数量
	 */
	private String count;

	/**
	 * Progress value returned by getFinishNum, with count as the matching total.
	 */
	private String finish_num;

	/**
	 * 状态 1：开团中 2：支持中 （ 支持数量未达到限制数量，并且已经过了限制时间 ）3：已完成 4、服务中 9、已支持
	 */
	private String type;
	/** 优购同城图片 */
	private String same_city_item_img;
	/** 优购同城地址 */
	private String address;

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getSame_city_item_id() {
		return same_city_item_id;
	}

	public void setSame_city_item_id(String same_city_item_id) {
		this.same_city_item_id = same_city_item_id;
	}

	public String getSame_city_item_name() {
		return same_city_item_name;
	}

	public void setSame_city_item_name(String same_city_item_name) {
		this.same_city_item_name = same_city_item_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	public String getSame_city_item_img() {
		return same_city_item_img;
	}

	public void setSame_city_item_img(String same_city_item_img) {
		this.same_city_item_img = same_city_item_img;
	}

	/**
	 * Returns the same value that getAddressInfo returns.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Raw state code as a string; getState returns it as an int.
	 */
	public String getType() {
		return type;
	}

	@Override
	public String getThumbImage() {
		return same_city_item_img;
	}

	@Override
	public String getTitle() {
		return same_city_item_name;
	}

	@Override
	public String getNickName() {
		return nick_name;
	}

	@Override
	public String getAddressInfo() {
		return address;
	}

	@Override
	public String getFinishNum() {
		return finish_num;
	}

	@Override
	public String getTotalNum() {
		// count, the total quantity, fills the total role.
		return count;
	}

	@Override
	public String getPriceItem() {
		return price;
	}

	@Override
	public String getPriceOriginal() {
		return "";
	}

	@Override
	public String getMinNum() {
		// Same-city rows carry no minimum buy quantity, so this is an empty string.
		return "";
	}

	/**
	 * A missing type reads as the same code as "3", which the field comment lists as completed.
	 */
	@Override
	public int getState() {
		// An empty or null type maps to 3, a non-numeric one to 0.
		return TextUtils.isEmpty(type) ? 3 : TurnsUtils.getInt(type);
	}

	@Override
	public String getDataID() {
		// same_city_item_id is the identifier this row reports to shared list code.
		return same_city_item_id;
	}

	@Override
	public String getIsNew() {
		return is_new;
	}
}
