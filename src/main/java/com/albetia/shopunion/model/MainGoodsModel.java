/*
 * Wraps a goods home response made of a category list and goods rows. getDataList builds, on its
 * first call with goods_list set, a cached list typed as MainDataList that holds the same row
 * objects, and returns that cache on every later call.
 */
package com.albetia.shopunion.model;

import com.albetia.shopunion.imp.BaseMainData;
import com.albetia.shopunion.imp.MainDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * 优购商品首页数据模型
 */
public class MainGoodsModel implements BaseMainData {

	/** 分类列表 */
	private ArrayList<ClassListModel> class_list;
	/** 商品列表 */
	private ArrayList<MainGoodsListModel> goods_list;

	/**
	 * Cache filled by getDataList; it stays null until getDataList runs while goods_list is
	 * non-null.
	 */
	private ArrayList<MainDataList> data_listIgnore;


	public ArrayList<ClassListModel> getClass_list() {
		return class_list;
	}

	public void setClass_list(ArrayList<ClassListModel> class_list) {
		this.class_list = class_list;
	}

	public ArrayList<MainGoodsListModel> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<MainGoodsListModel> goods_list) {
		this.goods_list = goods_list;
	}

	@Override
	public List<ClassListModel> getClassList() {
		return class_list;
	}

	@Override
	public List<MainDataList> getDataList() {
		// Built only once: a later setGoods_list does not rebuild the cache, and while goods_list
		// is null the method returns null.
		if (goods_list != null && data_listIgnore == null) {
			data_listIgnore = new ArrayList<>();
			// Copies references because the typed list cannot be returned as List<MainDataList>
			// directly; the rows themselves are shared.
			for (MainGoodsListModel model : goods_list) {
				data_listIgnore.add(model);
			}
		}
		return data_listIgnore;
	}
}
