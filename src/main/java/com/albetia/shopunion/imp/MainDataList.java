/*
 * Read view of one main list entry; every value comes back as a string except the state, which is
 * an int.
 */
package com.albetia.shopunion.imp;

public interface MainDataList {
    String getIsNew();
    String getDataID();
    String getThumbImage();
    String getTitle();
    String getPriceOriginal();
    String getPriceItem();
    String getFinishNum();
    String getTotalNum();
    String getMinNum();
    String getNickName();
    String getAddressInfo();
    int getState();
}
