/*
 * Holds one row of the user's own same-city items, with every value kept as a string and plain
 * getters and setters. It carries progress values (finish_num, count and a support limit), audit
 * and state codes, a type, an item number and an add time. Nothing is converted. Its state and
 * type are separate fields, unlike MainSameCityListModel, where type alone is the state.
 */
package com.albetia.shopunion.model;

/**
 * 我的优购同城列表
 */
public class MySameCityItemListModel {
	/** 评论数量 */
	private String comment_count;
	/** 动态数量 */
	private String dynamic_count;
	/** 服务方优购同城列表id */
	private String same_city_item_id;
	/** 服务方优购同城列表名称 */
	private String same_city_item_name;
	/** 已支持 1：已报名 2：已支持 ( 支持数量未达到限制数量，并且已经过了限制时间 ) */
	private String state;
	/** 完成数量 */
	private String finish_num;
	/** 总数量 */
	private String count;
	/** 是否审核，1，通过；2，未通过；3，待审核 */
	private String is_audit;
	/**
	 * 类型 服务类 1，出售方
	 */
    private String type;


	/** 开团产品数量限制 */
	private String support_num;

	/** 优购同城编号 */
	private String same_city_item_sn;


	/**
	 * Total quantity; it pairs with finish_num for progress.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	/**
	 * Product limit, stored apart from count; nothing here compares finish_num with either value.
	 */
	public String getSupport_num() {
		return support_num;
	}

	public void setSupport_num(String support_num) {
		this.support_num = support_num;
	}

	public String getSame_city_item_sn() {
		return same_city_item_sn;
	}

	public void setSame_city_item_sn(String same_city_item_sn) {
		this.same_city_item_sn = same_city_item_sn;
	}

	/**
	 * Type kept as a raw string, independent of state.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}

	/**
	 * State as a raw string; no int mapping like MainSameCityListModel.getState happens here.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * add_time is declared at the end of the class; where it is declared makes no difference to
	 * these accessors.
	 */
	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getSame_city_item_name() {
		return same_city_item_name;
	}

	public void setSame_city_item_name(String same_city_item_name) {
		this.same_city_item_name = same_city_item_name;
	}

	/**
	 * The item id for this row, separate from same_city_item_sn.
	 */
	public String getSame_city_item_id() {
		return same_city_item_id;
	}

	public void setSame_city_item_id(String same_city_item_id) {
		this.same_city_item_id = same_city_item_id;
	}

	/** 发布时间 */
	private String add_time;
}
