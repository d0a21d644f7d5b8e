/*
 * Plain holder for version information, with every field a string that starts empty. Unlike the
 * other models here it is not Serializable, so it cannot be put into an Intent extra as a
 * Serializable.
 */
package com.albetia.shopunion.model;

/**
 * 版本信息，itunes_url 为安装包下载地址
 */
public class CheckVersionModel {

	/**
	 * A string: comparing two values as text puts "10" before "9", so parse them before comparing
	 * versions.
	 */
	private String version_num = "";
	private String version_name = "";
	private String update_content = "";
	private String update_time = "";
	private String itunes_url = "";

	public String getVersion_num() {
		return version_num;
	}

	public void setVersion_num(String version_num) {
		this.version_num = version_num;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getItunes_url() {
		return itunes_url;
	}

	public void setItunes_url(String itunes_url) {
		this.itunes_url = itunes_url;
	}
}
