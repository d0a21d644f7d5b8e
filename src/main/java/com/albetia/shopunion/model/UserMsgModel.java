/*
 * Holds the list of user messages together with its unread count as text. Both fields start
 * non-null: the count as an empty string and the list as an empty list.
 */
package com.albetia.shopunion.model;

import java.util.ArrayList;

public class UserMsgModel {
    private String not_read_count = "";
    private ArrayList<UserMessageModel> letterlist = new ArrayList<UserMessageModel>();

    public String getNot_read_count() {
        return not_read_count;
    }

    public void setNot_read_count(String not_read_count) {
        this.not_read_count = not_read_count;
    }

    public ArrayList<UserMessageModel> getLetterlist() {
        return letterlist;
    }

    /**
     * The list passed in is stored as it is, and a null replaces the empty default.
     */
    public void setLetterlist(ArrayList<UserMessageModel> letterlist) {
        this.letterlist = letterlist;
    }
}
