/*
 * Holds the home page payload: an unread-message count, plus top and second ad lists, category
 * lists, goods rows and market rows, each with a plain getter and setter. isEmpty decides
 * emptiness only from the unread count string, not from any list.
 */
package com.albetia.shopunion.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 主页数据模型
 */
public class MainDataModel {
	/** 未读消息条数 */
	private String not_read_count;
	/** 集团首页顶部广告列表 */
	private ArrayList<MainAdListModel> top_advert_list;
	/** 商品、分类列表 */
	private ArrayList<MainClassListModel> class_list;
	/** 集团首页二级广告列表 */
	private ArrayList<MainAdListModel> second_advert_list;
	/** 商品列表 */
	private ArrayList<MainGoodsListModel> goods_list;
	/** 优购集市列表 */
	private ArrayList<MainCrowdListModel> crowd_list;

	/**
	 * Unread count kept as a string; isEmpty checks only this field.
	 */
	public String getNot_read_count() {
		return not_read_count;
	}

	public void setNot_read_count(String not_read_count) {
		this.not_read_count = not_read_count;
	}

	/**
	 * Top ad list; it shares the MainAdListModel row type with getSecond_advert_list.
	 */
	public ArrayList<MainAdListModel> getTop_advert_list() {
		return top_advert_list;
	}

	public void setTop_advert_list(ArrayList<MainAdListModel> top_advert_list) {
		this.top_advert_list = top_advert_list;
	}

	public ArrayList<MainClassListModel> getClass_list() {
		return class_list;
	}

	public void setClass_list(ArrayList<MainClassListModel> class_list) {
		this.class_list = class_list;
	}

	public ArrayList<MainAdListModel> getSecond_advert_list() {
		return second_advert_list;
	}

	public void setSecond_advert_list(
			ArrayList<MainAdListModel> second_advert_list) {
		this.second_advert_list = second_advert_list;
	}

	public ArrayList<MainGoodsListModel> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<MainGoodsListModel> goods_list) {
		this.goods_list = goods_list;
	}

	/**
	 * Market rows use the same MainCrowdListModel type that MainCrowdModel holds.
	 */
	public ArrayList<MainCrowdListModel> getCrowd_list() {
		return crowd_list;
	}

	public void setCrowd_list(ArrayList<MainCrowdListModel> crowd_list) {
		this.crowd_list = crowd_list;
	}

	/**
	 * Example: not_read_count "0" makes the model non-empty even when every list is null, while ""
	 * or null makes it empty even when the lists have content.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(not_read_count) || not_read_count == null;
	}
}
