/*
 * Wraps a market home response made of a category list and a list of market rows. getDataList
 * builds, on its first call with crowd_list set, a second list typed as MainDataList that holds
 * the same row objects. Later calls return that cached list.
 */
package com.albetia.shopunion.model;

import com.albetia.shopunion.imp.BaseMainData;
import com.albetia.shopunion.imp.MainDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * 优购集市首页数据模型
 */
public class MainCrowdModel implements BaseMainData {

	/** 分类列表 */
	private ArrayList<ClassListModel> class_list;
	/** 列表 */
	private ArrayList<MainCrowdListModel> crowd_list;

	/**
	 * Cache filled by getDataList; it stays null until getDataList runs while crowd_list is
	 * non-null.
	 */
	private ArrayList<MainDataList> data_listIgnore;

	public ArrayList<ClassListModel> getClass_list() {
		return class_list;
	}

	public void setClass_list(ArrayList<ClassListModel> class_list) {
		this.class_list = class_list;
	}

	public ArrayList<MainCrowdListModel> getCrowd_list() {
		return crowd_list;
	}

	public void setCrowd_list(ArrayList<MainCrowdListModel> crowd_list) {
		this.crowd_list = crowd_list;
	}

	@Override
	public List<ClassListModel> getClassList() {
		return class_list;
	}

	@Override
	public List<MainDataList> getDataList() {
		// Built only once: a later setCrowd_list does not rebuild the cache, and while crowd_list
		// is null the method returns null.
		if (crowd_list != null && data_listIgnore == null) {
			data_listIgnore = new ArrayList<>();
			// Copies references one by one because ArrayList<MainCrowdListModel> cannot be
			// returned as List<MainDataList> directly; the row objects themselves are shared.
			for (MainCrowdListModel model : crowd_list) {
				data_listIgnore.add(model);
			}
		}
		return data_listIgnore;
	}
}
