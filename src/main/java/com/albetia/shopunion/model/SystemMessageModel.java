/*
 * Holds one system message: two ids, a type, a read state, title, text and time, each a String
 * starting empty.
 */
package com.albetia.shopunion.model;

/**
 * 系统消息，state：1 未读，2 已读
 */
public class SystemMessageModel {

	private String system_id = "";
	/**
	 * system_id and logo_id are separate strings; nothing here relates one to the other.
	 */
	private String logo_id = "";
	private String type = "";
	/**
	 * state is compared as text; TurnsUtils.getInt would turn an empty state into 0, which is
	 * neither documented value.
	 */
	private String state = "";
	private String title = "";
	private String content = "";
	private String add_time = "";

	public String getSystem_id() {
		return system_id;
	}

	public void setSystem_id(String system_id) {
		this.system_id = system_id;
	}

	public String getLogo_id() {
		return logo_id;
	}

	public void setLogo_id(String logo_id) {
		this.logo_id = logo_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
