/*
 * A serializable bean holding one goods listing's details as raw strings, along with photo and
 * price lists, readable through snake_case getters and through DetailInfoImp. Its DetailInfoImp
 * mapping differs from CrowdDetailModel: the detail state is parsed from stock_num, the order
 * count comes from order_count, the start time is always null, and the flag getters call equals on
 * the field. Pictures are built with DetailTrasferUtils.getPictureList and the shared
 * imageListIgnore list.
 */
package com.albetia.shopunion.model;

import com.albetia.shopunion.imp.DetailInfoImp;
import com.albetia.shopunion.imp.PictureInfoImp;
import com.albetia.shopunion.utils.DetailTrasferUtils;
import com.albetia.shopunion.utils.TurnsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialization also walks photo_list and price_list, so it needs PhotoModel and PriceModel to be
 * Serializable as well.
 */
public class GoodsDetailModel implements Serializable, DetailInfoImp {
    private String class_name;
    private String class_id;
    private String goods_detail;
    private String no_pass_reason;
    private String is_audit;
    /**
     * getCollectState calls is_collect.equals, so this field must be non-null before it is read;
     * setCollectState always leaves it as "1" or "0".
     */
    private String is_collect;
    /**
     * getCareState calls is_attention.equals, so this field must be non-null before it is read;
     * setCareState always leaves it as "1" or "0".
     */
    private String is_attention;
    /**
     * Returned by getOrderCount.
     */
    private String order_count;
    private String comment_count;
    private String advance_rate;
    private String discount;
    private String latitude;
    private String longitude;
    private String address_detail;
    private String send_address;
    private String logistics_fees;
    private String goods_price;
    private String sale_num;
    /**
     * Parsed by getDetailState, so for goods the detail state is the number in stock.
     */
    private String stock_num;
    private String nick_name;
    private String user_id;
    private String goods_name;
    private String goods_id;
    private String is_new;
    private String is_shelves;
    private ArrayList<PhotoModel> photo_list;
    /**
     * Used only by its own getter and setter; no DetailInfoImp method reads it.
     */
    private ArrayList<PriceModel> price_list;

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_shelves() {
        return is_shelves;
    }

    public void setIs_shelves(String is_shelves) {
        this.is_shelves = is_shelves;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public String getNo_pass_reason() {
        return no_pass_reason;
    }

    public void setNo_pass_reason(String no_pass_reason) {
        this.no_pass_reason = no_pass_reason;
    }

    public String getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getAdvance_rate() {
        return advance_rate;
    }

    public void setAdvance_rate(String advance_rate) {
        this.advance_rate = advance_rate;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getSend_address() {
        return send_address;
    }

    public void setSend_address(String send_address) {
        this.send_address = send_address;
    }

    public String getLogistics_fees() {
        return logistics_fees;
    }

    public void setLogistics_fees(String logistics_fees) {
        this.logistics_fees = logistics_fees;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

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

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public ArrayList<PhotoModel> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(ArrayList<PhotoModel> photo_list) {
        this.photo_list = photo_list;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public ArrayList<PriceModel> getPrice_list() {
        return price_list;
    }

    public void setPrice_list(ArrayList<PriceModel> price_list) {
        this.price_list = price_list;
    }

    /**
     * Runs the conversion once and hands back its result without logging.
     */
    @Override
    public List<PictureInfoImp> getPictureList() {
        return DetailTrasferUtils.getPictureList(photo_list,imageListIgnore);
    }

    /**
     * Reads stock_num, not a state field: CrowdDetailModel answers the same method from
     * item_state.
     */
    @Override
    public int getDetailState() {
        return TurnsUtils.getInt(stock_num);
    }

    @Override
    public String getAttentionUserName() {
        return nick_name;
    }

    @Override
    public String getAttentionUserID() {
        return user_id;
    }

    @Override
    public String getDetailName() {
        return goods_name;
    }

    /**
     * Calls equals on is_attention itself, so it needs is_attention to be non-null. Given "1" it
     * returns true; given "0" or any other text it returns false.
     */
    @Override
    public boolean getCareState() {
        return is_attention.equals("1");
    }

    /**
     * Calls equals on is_collect itself, so it needs is_collect to be non-null; "1" gives true.
     */
    @Override
    public boolean getCollectState() {
        return is_collect.equals("1");
    }

    /**
     * Always leaves is_collect non-null, so getCollectState works after this call even on an
     * instance made with the no-argument constructor.
     */
    @Override
    public void setCollectState(boolean state) {
        is_collect = state?"1":"0";
    }

    /**
     * Always leaves is_attention non-null, as "1" or "0".
     */
    @Override
    public void setCareState(boolean state) {
        is_attention = state?"1":"0";
    }

    @Override
    public String getCommentCount() {
        return comment_count;
    }

    @Override
    public String getOrderCount() {
        return order_count;
    }

    /**
     * Parses is_audit through TurnsUtils.getInt, just as CrowdDetailModel does.
     */
    @Override
    public int getAuditState() {
        return TurnsUtils.getInt(is_audit);
    }

    @Override
    public String getUserId() {
        return user_id;
    }

    @Override
    public String getNopassResult() {
        return no_pass_reason;
    }

    /**
     * Leaves every field null, so is_collect and is_attention must be set before getCollectState
     * or getCareState is called.
     */
    public GoodsDetailModel() {
    }

    /**
     * Arguments follow the field declaration order, with both lists stored by reference. Most are
     * Strings, so two swapped arguments still compile silently.
     */
    public GoodsDetailModel(String class_name, String class_id, String goods_detail, String no_pass_reason, String is_audit, String is_collect, String is_attention, String order_count, String comment_count, String advance_rate, String discount, String latitude, String longitude, String address_detail, String send_address, String logistics_fees, String goods_price, String sale_num, String stock_num, String nick_name, String user_id, String goods_name, String goods_id, String is_new, String is_shelves, ArrayList<PhotoModel> photo_list, ArrayList<PriceModel> price_list) {
        this.class_name = class_name;
        this.class_id = class_id;
        this.goods_detail = goods_detail;
        this.no_pass_reason = no_pass_reason;
        this.is_audit = is_audit;
        this.is_collect = is_collect;
        this.is_attention = is_attention;
        this.order_count = order_count;
        this.comment_count = comment_count;
        this.advance_rate = advance_rate;
        this.discount = discount;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address_detail = address_detail;
        this.send_address = send_address;
        this.logistics_fees = logistics_fees;
        this.goods_price = goods_price;
        this.sale_num = sale_num;
        this.stock_num = stock_num;
        this.nick_name = nick_name;
        this.user_id = user_id;
        this.goods_name = goods_name;
        this.goods_id = goods_id;
        this.is_new = is_new;
        this.is_shelves = is_shelves;
        this.photo_list = photo_list;
        this.price_list = price_list;
    }

    /**
     * Always returns null because this model has no start time field, so callers have to handle
     * null.
     */
    @Override
    public String getStartTime() {
        return null;
    }
}
