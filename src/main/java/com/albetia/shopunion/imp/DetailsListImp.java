/*
 * Read view for a list row: thumbnail image, name, time and a count, all as strings.
 */
package com.albetia.shopunion.imp;

public interface DetailsListImp {
    String getThumgImage();

    String getName();


    String getTime();

    String getNum();

}
