/*
 * Plain data holder for one entry in a same-city dynamic list, covering the poster's nick name,
 * user id, head image, the text of the message, when it was added, and a support count and id.
 * Every field is a String with a public getter and setter, and no value is checked or converted
 * when it is stored.
 */
package com.albetia.shopunion.model;

public class SameCityDynamicListModel {
    private String nick_name;
    private String user_id;
    /**
     * Counts and times are held as text, so any caller that sorts, adds to or compares them must
     * parse them first.
     */
    private String support_num;
    private String add_time;
    private String head_img;
    private String support_id;
    private String message;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSupport_num() {
        return support_num;
    }

    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getSupport_id() {
        return support_id;
    }

    public void setSupport_id(String support_id) {
        this.support_id = support_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
