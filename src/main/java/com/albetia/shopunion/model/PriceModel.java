/*
 * Holds one tier of stepped pricing as three strings: a quantity limit, that tier's price and the
 * tier id. It has a no-argument constructor and one that sets all three fields. Nothing here
 * parses the values or orders tiers against each other.
 */
package com.albetia.shopunion.model;

import java.io.Serializable;

/**
 * 阶梯价格模型
 */
public class PriceModel implements Serializable{
	
	/**
	 * Quantity limit for this tier, kept as a string.
	 */
	private String limit_buy_num;
	private String goods_new_price;
	private String limit_id;
	
	
	public String getLimit_buy_num() {
		return limit_buy_num;
	}
	public void setLimit_buy_num(String limit_buy_num) {
		this.limit_buy_num = limit_buy_num;
	}
	public String getGoods_new_price() {
		return goods_new_price;
	}
	public void setGoods_new_price(String goods_new_price) {
		this.goods_new_price = goods_new_price;
	}
	public String getLimit_id() {
		return limit_id;
	}
	public void setLimit_id(String limit_id) {
		this.limit_id = limit_id;
	}
	public PriceModel() {
		super();
	}
	/**
	 * Argument order matches the fields: limit, price, id; all three are stored as given.
	 */
	public PriceModel(String limit_buy_num, String goods_new_price,
			String limit_id) {
		super();
		this.limit_buy_num = limit_buy_num;
		this.goods_new_price = goods_new_price;
		this.limit_id = limit_id;
	}
}
