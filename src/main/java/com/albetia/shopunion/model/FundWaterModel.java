/*
 * Bean for one record of fund changes, with id, received and account amounts, time, detail text,
 * key id and change type all kept as strings.
 */
package com.albetia.shopunion.model;

public class FundWaterModel {

	/**
	 * Each field starts as "" rather than null, so a getter for a field that was never set returns
	 * an empty string; only an explicit set to null brings back null.
	 */
	private String record_id="";
	private String receive_fees="";
	private String account_fees="";
	private String add_time="";
	private String record_detail="";
	private String key_id="";
	private String change_type="";

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getReceive_fees() {
		return receive_fees;
	}

	public void setReceive_fees(String receive_fees) {
		this.receive_fees = receive_fees;
	}

	public String getAccount_fees() {
		return account_fees;
	}

	public void setAccount_fees(String account_fees) {
		this.account_fees = account_fees;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getRecord_detail() {
		return record_detail;
	}

	public void setRecord_detail(String record_detail) {
		this.record_detail = record_detail;
	}

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public String getChange_type() {
		return change_type;
	}

	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}
}
