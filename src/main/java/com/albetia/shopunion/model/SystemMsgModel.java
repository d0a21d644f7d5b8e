/*
 * Holds the system-message list together with its unread count as text. The accessors named
 * systemlist read and write the field named letterlist, so that field is reached only through
 * getSystemlist and setSystemlist.
 */
package com.albetia.shopunion.model;

import java.util.ArrayList;

public class SystemMsgModel {
    /**
     * Starts as an empty string and the list starts empty, so a fresh instance gives neither null
     * text nor a null list.
     */
    private String not_read_count = "";
    private ArrayList<SystemMessageModel> letterlist = new ArrayList<SystemMessageModel>();

    public String getNot_read_count() {
        return not_read_count;
    }

    public void setNot_read_count(String not_read_count) {
        this.not_read_count = not_read_count;
    }

    public ArrayList<SystemMessageModel> getSystemlist() {
        return letterlist;
    }

    public void setSystemlist(ArrayList<SystemMessageModel> systemlist) {
        this.letterlist = systemlist;
    }
}
