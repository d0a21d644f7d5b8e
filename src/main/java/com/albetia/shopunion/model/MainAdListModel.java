/*
 * Bean for one advert entry: position and advert ids, title, three image strings, a type, content,
 * a key id and a link URL. Each is held as a string and passed through as-is.
 */
package com.albetia.shopunion.model;

public class MainAdListModel {

	/**
	 * Fields have no defaults, so getters return null until the matching setter is called, and
	 * none of them converts or checks its value.
	 */
	private String position_id;
	private String advert_id;
	private String title;
	private String thumb_image;
	private String source_image;
	private String big_image;
	private String type;
	private String advert_content;
	private String key_id;
	private String link_url;

	public String getPosition_id() {
		return position_id;
	}

	public void setPosition_id(String position_id) {
		this.position_id = position_id;
	}

	public String getAdvert_id() {
		return advert_id;
	}

	public void setAdvert_id(String advert_id) {
		this.advert_id = advert_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb_image() {
		return thumb_image;
	}

	public void setThumb_image(String thumb_image) {
		this.thumb_image = thumb_image;
	}

	public String getBig_image() {
		return big_image;
	}

	public void setBig_image(String big_image) {
		this.big_image = big_image;
	}

	public String getSource_image() {
		return source_image;
	}

	public void setSource_image(String source_image) {
		this.source_image = source_image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdvert_content() {
		return advert_content;
	}

	public void setAdvert_content(String advert_content) {
		this.advert_content = advert_content;
	}

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
