/*
 * Wraps a same-city home response made of a category list and same-city rows. getDataList builds,
 * on its first call with same_city_list set, a cached list typed as MainDataList that holds the
 * same row objects, and returns that cache on every later call.
 */
package com.albetia.shopunion.model;

import com.albetia.shopunion.imp.BaseMainData;
import com.albetia.shopunion.imp.MainDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * 优购同城首页数据模型
 */
public class MainSameCityModel implements BaseMainData {

	/** 分类列表 */
	private ArrayList<ClassListModel> class_list;
	/** 列表 */
	private ArrayList<MainSameCityListModel> same_city_list;

	/**
	 * Cache filled by getDataList; it stays null until getDataList runs while same_city_list is
	 * non-null.
	 */
	private ArrayList<MainDataList> data_listIgnore;

	public ArrayList<ClassListModel> getClass_list() {
		return class_list;
	}

	public void setClass_list(ArrayList<ClassListModel> class_list) {
		this.class_list = class_list;
	}

	public ArrayList<MainSameCityListModel> getSame_city_list() {
		return same_city_list;
	}

	public void setSame_city_list(ArrayList<MainSameCityListModel> same_city_list) {
		this.same_city_list = same_city_list;
	}

	@Override
	public List<ClassListModel> getClassList() {
		return class_list;
	}

	@Override
	public List<MainDataList> getDataList() {
		// Built only once: a later setSame_city_list does not rebuild the cache, and while
		// same_city_list is null the method returns null.
		if (same_city_list != null && data_listIgnore == null) {
			data_listIgnore = new ArrayList<>();
			// Copies references because the typed list cannot be returned as List<MainDataList>
			// directly.
			for (MainSameCityListModel sameCityListModel : same_city_list) {
				data_listIgnore.add(sameCityListModel);
			}
		}
		return data_listIgnore;
	}
}
