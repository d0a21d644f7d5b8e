/*
 * Holds one of the user's own reviews: its id, the kind of item reviewed, that item's id and name,
 * the text and the time, all as Strings that start empty.
 */
package com.albetia.shopunion.model;

/**
 * 我的评价，type：0 众筹，1 商品，其他为同城
 */
public class EvaluateModel {

	private String comment_id = "";
	private String type = "";
	/**
	 * key_id and key_name identify an item only together with type, since the same id value can
	 * belong to different item kinds.
	 */
	private String key_id = "";
	private String key_name = "";
	private String content = "";
	private String add_time = "";

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public String getKey_name() {
		return key_name;
	}

	public void setKey_name(String key_name) {
		this.key_name = key_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
