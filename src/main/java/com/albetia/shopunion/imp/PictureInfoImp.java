/*
 * Gives a picture's display URL and its large URL.
 */
package com.albetia.shopunion.imp;

public interface PictureInfoImp {
    String getShowPic();
    String getBigPic();
}
