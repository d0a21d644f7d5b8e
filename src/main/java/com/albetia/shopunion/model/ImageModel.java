/*
 * Picture entry that answers PictureInfoImp from big_img alone; photo_id and source_img are only
 * reachable through their own getters.
 */
package com.albetia.shopunion.model;

import com.albetia.shopunion.imp.PictureInfoImp;

public class ImageModel implements PictureInfoImp {

	private String big_img;
	private String photo_id;
	private String source_img;

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

    /**
     * Returns big_img, the same value as getBigPic, so the shown picture and the large picture
     * always match.
     */
    @Override
    public String getShowPic() {
        return big_img;
    }

    @Override
    public String getBigPic() {
        return big_img;
    }
}
