/*
 * Serializable holder for one delivery address. Every field is a string that starts empty, so
 * getters give "" until set. Coordinates and fees arrive as text as well and must be parsed before
 * use as numbers.
 */
package com.albetia.shopunion.model;

import java.io.Serializable;

/**
 * 收货地址，is_default：1 为默认地址
 */
@SuppressWarnings("serial")
public class AddressModel implements Serializable {

	private String address_id = "";
	private String contact = "";
	private String telephone = "";
	private String address = "";
	private String address_detail = "";
	/**
	 * Kept as a string, so callers compare it with "1" as text.
	 */
	private String is_default = "";
	/**
	 * Latitude and longitude are strings. The empty default does not parse as a number, so parse
	 * only after a value has been set.
	 */
	private String latitude = "";
	private String longitude = "";
	/**
	 * The fee is kept as received, with no number check.
	 */
	private String logistics_fees = "";

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLogistics_fees() {
		return logistics_fees;
	}

	public void setLogistics_fees(String logistics_fees) {
		this.logistics_fees = logistics_fees;
	}
}
