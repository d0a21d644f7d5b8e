// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.model;

/**
 * A version offered by the server, as VersionUtils needs it. Fields stay null when unknown.
 */
public class VersionModel {
	/** Download address of the apk. */
	private String address;
	private String editionName;
	private String updateContent;
	private String updateTime;
	/** Version number, compared with the installed versionCode. */
	private String editionNum;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEditionName() {
		return editionName;
	}

	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getEditionNum() {
		return editionNum;
	}

	public void setEditionNum(String editionNum) {
		this.editionNum = editionNum;
	}
}
