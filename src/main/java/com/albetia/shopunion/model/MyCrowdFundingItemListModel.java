/*
 * Holds one row of the publisher's own market items, with every value kept as a string and plain
 * getters and setters. Nothing is converted or checked. Unlike MainCrowdListModel it implements no
 * shared interface, and its item_state is described in words rather than numeric codes.
 */
package com.albetia.shopunion.model;

/**
 * 我是发布方优购集市列表数据模型
 */
public class MyCrowdFundingItemListModel {
	/** 评论数量 */
	private String comment_count;
	/** 动态数量 */
	private String dynamic_count;
	/** 发布方优购集市列表id */
	private String crowd_item_id;
	/** 发布方优购集市列表名称 */
	private String crowd_item_name;
	/** 完成数量 */
	private String finish_num;
	/** 是否审核，1，通过；2，未通过；3，待审核 */
	private String is_audit;
	/** 状态 未开团 已开团 已取消 已关闭  */
	private String item_state;
	/** 发布时间 */
	private String add_time;
	/** 优购集市编号 */
	private String crowd_item_sn;
	/** 总数量  */
	private String total_num;

	/**
	 * Total quantity; it pairs with finish_num for progress, but nothing here compares the two.
	 */
	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	/**
	 * Item number, a field separate from crowd_item_id.
	 */
	public String getCrowd_item_sn() {
		return crowd_item_sn;
	}

	public void setCrowd_item_sn(String crowd_item_sn) {
		this.crowd_item_sn = crowd_item_sn;
	}

	public String getDynamic_count() {
		return dynamic_count;
	}

	public void setDynamic_count(String dynamic_count) {
		this.dynamic_count = dynamic_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	/**
	 * Audit result kept as a raw string, so callers compare it with "1", "2" or "3".
	 */
	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}

	/**
	 * Returned as the raw string; no int conversion like MainCrowdListModel.getState happens here.
	 */
	public String getItem_state() {
		return item_state;
	}

	public void setItem_state(String item_state) {
		this.item_state = item_state;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCrowd_item_name() {
		return crowd_item_name;
	}

	public void setCrowd_item_name(String crowd_item_name) {
		this.crowd_item_name = crowd_item_name;
	}

	/**
	 * The item id for this row.
	 */
	public String getCrowd_item_id() {
		return crowd_item_id;
	}

	public void setCrowd_item_id(String crowd_item_id) {
		this.crowd_item_id = crowd_item_id;
	}
}
