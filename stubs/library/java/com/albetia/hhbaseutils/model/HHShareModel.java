// Replacement for the maker's base library (com.albetia.hhbaseutils), written from this app's callers.
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

/**
 * What ShareUtils shares.
 */
public class HHShareModel {
	private String title;
	private String description;
	/** Thumbnail for the share SDKs; the plain-text share does not use it. */
	private Bitmap thumpBitmap;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumpBitmap(Bitmap thumpBitmap) {
		this.thumpBitmap = thumpBitmap;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
