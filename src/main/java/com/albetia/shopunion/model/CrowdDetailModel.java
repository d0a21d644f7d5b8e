/*
 * A serializable bean holding one crowd item's details as raw strings plus a photo list, readable
 * both through snake_case getters and through DetailInfoImp. The DetailInfoImp methods do all the
 * converting: "1"/"0" flags become booleans, item_state and is_audit go through TurnsUtils.getInt,
 * and photo_list goes through DetailTrasferUtils.getPictureList along with the shared
 * imageListIgnore list. The boolean setters write back into the same string fields, so the
 * snake_case getters and the DetailInfoImp getters always agree.
 */
package com.albetia.shopunion.model;

import android.util.Log;

import com.albetia.shopunion.imp.DetailInfoImp;
import com.albetia.shopunion.imp.PictureInfoImp;
import com.albetia.shopunion.utils.DetailTrasferUtils;
import com.albetia.shopunion.utils.TurnsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is Serializable, serialization walks photo_list as well, so it only succeeds
 * if PhotoModel is also Serializable.
 */
public class CrowdDetailModel implements DetailInfoImp,Serializable {

	/**
	 * Numeric, time and flag values are all kept as strings with no parsing or checks; the only
	 * conversions are in the DetailInfoImp methods below.
	 */
	private String crowd_item_id;
	private String crowd_item_name;
	private String user_id;
	private String nick_name;
	private String total_num;
	private String goods_price;
	private String max_buy_num;
	private String min_buy_num;
	private String logistics_fees;
	private String advance_rate;
	private String send_address;
	private String address_detail;
	private String longitude;
	private String latitude;
	private String start_time;
	private String end_time;
	private String item_deail;
	private String memo;
	/**
	 * Read as an int by getDetailState.
	 */
	private String item_state;
	/**
	 * Read as an int by getAuditState.
	 */
	private String is_audit;
	private String no_pass_reason;
	private String finish_num;
	private String is_participation;
	private String risk_tip;
	private String subscription_process;
	/**
	 * "1" means collected; getCollectState treats any other value, including null, as false.
	 */
	private String is_collect;
	/**
	 * "1" means attention is on; getCareState treats any other value, including null, as false.
	 */
	private String is_attention;
	private String comment_count;
	/**
	 * Returned by getOrderCount, so for this model the DetailInfoImp order count is this dynamic
	 * count.
	 */
	private String dynamic_count;
	private String is_new;
	private String class_name;
	private String class_id;
	private String arrive_time;

	/**
	 * Has no default, so it stays null until set; it is the source list for getPictureList.
	 */
	private ArrayList<PhotoModel> photo_list;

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

	public String getArrive_time() {
		return arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public String getCrowd_item_id() {
		return crowd_item_id;
	}

	public void setCrowd_item_id(String crowd_item_id) {
		this.crowd_item_id = crowd_item_id;
	}

	public String getCrowd_item_name() {
		return crowd_item_name;
	}

	public void setCrowd_item_name(String crowd_item_name) {
		this.crowd_item_name = crowd_item_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getMax_buy_num() {
		return max_buy_num;
	}

	public void setMax_buy_num(String max_buy_num) {
		this.max_buy_num = max_buy_num;
	}

	public String getMin_buy_num() {
		return min_buy_num;
	}

	public void setMin_buy_num(String min_buy_num) {
		this.min_buy_num = min_buy_num;
	}

	public String getLogistics_fees() {
		return logistics_fees;
	}

	public void setLogistics_fees(String logistics_fees) {
		this.logistics_fees = logistics_fees;
	}

	public String getAdvance_rate() {
		return advance_rate;
	}

	public void setAdvance_rate(String advance_rate) {
		this.advance_rate = advance_rate;
	}

	public String getSend_address() {
		return send_address;
	}

	public void setSend_address(String send_address) {
		this.send_address = send_address;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getItem_deail() {
		return item_deail;
	}

	public void setItem_deail(String item_deail) {
		this.item_deail = item_deail;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getItem_state() {
		return item_state;
	}

	public void setItem_state(String item_state) {
		this.item_state = item_state;
	}

	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}

	public String getNo_pass_reason() {
		return no_pass_reason;
	}

	public void setNo_pass_reason(String no_pass_reason) {
		this.no_pass_reason = no_pass_reason;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	public String getIs_participation() {
		return is_participation;
	}

	public void setIs_participation(String is_participation) {
		this.is_participation = is_participation;
	}

	public String getRisk_tip() {
		return risk_tip;
	}

	public void setRisk_tip(String risk_tip) {
		this.risk_tip = risk_tip;
	}

	public String getSubscription_process() {
		return subscription_process;
	}

	public void setSubscription_process(String subscription_process) {
		this.subscription_process = subscription_process;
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

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getDynamic_count() {
		return dynamic_count;
	}

	public void setDynamic_count(String dynamic_count) {
		this.dynamic_count = dynamic_count;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	/**
	 * Returns the stored list itself, so any change a caller makes to it also shows up in later
	 * getPictureList results.
	 */
	public ArrayList<PhotoModel> getPhoto_list() {
		return photo_list;
	}

	/**
	 * Keeps the caller's list by reference without copying it.
	 */
	public void setPhoto_list(ArrayList<PhotoModel> photo_list) {
		this.photo_list = photo_list;
	}

	/**
	 * Gives the same value as getStart_time.
	 */
	@Override
	public String getStartTime() {
		return start_time;
	}

	/**
	 * The conversion runs twice on each call: once to build the log message under tag "test" and
	 * once for the list that is returned. Any work DetailTrasferUtils.getPictureList does on
	 * photo_list or on the shared imageListIgnore is therefore repeated.
	 */
	@Override
	public List<PictureInfoImp> getPictureList() {
		Log.i("test","photo_list=="+DetailTrasferUtils.getPictureList(photo_list,imageListIgnore));
		return DetailTrasferUtils.getPictureList(photo_list,imageListIgnore);
	}

	@Override
	public int getDetailState() {
		// Like getAuditState, a null, empty or non-integer item_state gives 0.
		return TurnsUtils.getInt(item_state);
	}

	/**
	 * The attention target is the item's owner, so this gives nick_name, and getAttentionUserID
	 * gives the same user_id as getUserId.
	 */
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
		return crowd_item_name;
	}

	/**
	 * "1".equals(...) also copes with null: "1" gives true, while "0", "2" and null all give
	 * false.
	 */
	@Override
	public boolean getCareState() {
		return "1".equals(is_attention);
	}

	@Override
	public boolean getCollectState() {
		return "1".equals(is_collect);
	}

	/**
	 * Writes "1" or "0" into is_collect, so setCollectState(true) makes both getCollectState() and
	 * getIs_collect() report collected ("1").
	 */
	@Override
	public void setCollectState(boolean state) {
		is_collect = state?"1":"0";
	}

	/**
	 * Writes "1" or "0" into is_attention, the same field that getCareState and getIs_attention
	 * read.
	 */
	@Override
	public void setCareState(boolean state) {
		is_attention = state?"1":"0";
	}

	@Override
	public String getCommentCount() {
		return comment_count;
	}

	/**
	 * Maps to dynamic_count, whereas GoodsDetailModel maps the same method to its order_count.
	 */
	@Override
	public String getOrderCount() {
		return dynamic_count;
	}

	/**
	 * Parses is_audit through TurnsUtils.getInt, the same helper getDetailState uses for
	 * item_state.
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
	 * Leaves every field null, so getDetailState gives 0 until item_state is set.
	 */
	public CrowdDetailModel(){}

	/**
	 * Arguments follow the field declaration order exactly, with photo_list stored by reference.
	 * All but the last are Strings, so two swapped arguments still compile and end up in the wrong
	 * fields.
	 */
	public CrowdDetailModel(String crowd_item_id, String crowd_item_name,
							String user_id, String nick_name, String total_num,
							String goods_price, String max_buy_num, String min_buy_num,
							String logistics_fees, String advance_rate, String send_address,
							String address_detail, String longitude, String latitude,
							String start_time, String end_time, String item_deail, String memo,
							String item_state, String is_audit, String no_pass_reason, String finish_num,
							String is_participation, String risk_tip, String subscription_process,
							String is_collect, String is_attention, String comment_count,
							String dynamic_count, String is_new, String class_name, String class_id,
							String arrive_time, ArrayList<PhotoModel> photo_list) {
		this.crowd_item_id = crowd_item_id;
		this.crowd_item_name = crowd_item_name;
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.total_num = total_num;
		this.goods_price = goods_price;
		this.max_buy_num = max_buy_num;
		this.min_buy_num = min_buy_num;
		this.logistics_fees = logistics_fees;
		this.advance_rate = advance_rate;
		this.send_address = send_address;
		this.address_detail = address_detail;
		this.longitude = longitude;
		this.latitude = latitude;
		this.start_time = start_time;
		this.end_time = end_time;
		this.item_deail = item_deail;
		this.memo = memo;
		this.item_state = item_state;
		this.is_audit = is_audit;
		this.no_pass_reason = no_pass_reason;
		this.finish_num = finish_num;
		this.is_participation = is_participation;
		this.risk_tip = risk_tip;
		this.subscription_process = subscription_process;
		this.is_collect = is_collect;
		this.is_attention = is_attention;
		this.comment_count = comment_count;
		this.dynamic_count = dynamic_count;
		this.is_new = is_new;
		this.class_name = class_name;
		this.class_id = class_id;
		this.arrive_time = arrive_time;
		this.photo_list = photo_list;
	}
}
