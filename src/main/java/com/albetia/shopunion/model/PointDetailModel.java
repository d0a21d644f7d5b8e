/*
 * Holds one points-history entry: the balance, the change, the change's type name and the time,
 * each a String starting empty.
 */
package com.albetia.shopunion.model;

/**
 * 积分明细
 */
public class PointDetailModel {

	private String user_point = "";
	/**
	 * change_point is kept as text, so a sign stays in the string and survives TurnsUtils.getInt,
	 * which parses "-20" as -20.
	 */
	private String change_point = "";
	private String type_name = "";
	private String add_time = "";

	public String getUser_point() {
		return user_point;
	}

	public void setUser_point(String user_point) {
		this.user_point = user_point;
	}

	public String getChange_point() {
		return change_point;
	}

	public void setChange_point(String change_point) {
		this.change_point = change_point;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
