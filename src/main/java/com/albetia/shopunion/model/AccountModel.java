/*
 * Serializable holder for one withdrawal account. Every field is a string that starts empty, so a
 * getter returns "" rather than null until a setter stores something else.
 */
package com.albetia.shopunion.model;

import java.io.Serializable;

/**
 * 提现账户，account_type：0 银行卡，1 支付宝，2 微信
 */
@SuppressWarnings("serial")
public class AccountModel implements Serializable {

	private String user_account_id = "";
	/**
	 * The type is kept as a raw string, and nothing here limits it to the listed codes.
	 */
	private String account_type = "";
	private String account_no = "";
	private String cardholder = "";
	private String bank_name = "";

	public String getUser_account_id() {
		return user_account_id;
	}

	public void setUser_account_id(String user_account_id) {
		this.user_account_id = user_account_id;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public String getCardholder() {
		return cardholder;
	}

	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
}
