/*
 * Holds one album picture in three sizes plus its id, and implements Serializable and
 * PictureInfoImp. For the interface, getShowPic returns the big image and getBigPic returns the
 * source image, so the interface's "big" picture is source_img, not big_img.
 */
package com.albetia.shopunion.model;

import com.albetia.shopunion.imp.PictureInfoImp;

import java.io.Serializable;

/**
 * 相册模型
 */
@SuppressWarnings("serial")
public class PhotoModel implements Serializable ,PictureInfoImp  {
	
	/** 原图 */
	private String source_img;
	/** 最大图 */
	private String big_img;
	/** 缩略图 */
	private String thumb_img;
	public String getSource_img() {
		return source_img;
	}
	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}
	public String getBig_img() {
		return big_img;
	}
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
	public String getThumb_img() {
		return thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	/**
	 * photo_id is declared below the accessors; where it is declared makes no difference to them.
	 */
	public String getPhoto_id() {
		return photo_id;
	}
	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}
	/** 图片id */
	private String photo_id;
	public PhotoModel() {
		super();
	}
	/**
	 * Arguments run source, big, thumb, id; swapping the first two would swap what getShowPic and
	 * getBigPic return.
	 */
	public PhotoModel(String source_img, String big_img, String thumb_img,
			String photo_id) {
		super();
		this.source_img = source_img;
		this.big_img = big_img;
		this.thumb_img = thumb_img;
		this.photo_id = photo_id;
	}
	@Override
	public String getShowPic() {
		// Display picture comes from big_img.
		return big_img;
	}
	@Override
	public String getBigPic() {
		// Full-size picture comes from source_img.
		return source_img;
	}
}
