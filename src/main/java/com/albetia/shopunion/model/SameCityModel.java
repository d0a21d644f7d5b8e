/*
 * Holds one same-city listing and also presents it through the DetailInfoImp interface, so code
 * written against that interface can read it. The snake_case fields hold raw String values, and
 * the interface methods at the end translate them: numeric states go through TurnsUtils.getInt,
 * the collect and attention flags become booleans where only "1" counts as true, the photo list is
 * converted by DetailTrasferUtils, and the order-count slot returns the dynamic count. The two
 * boolean setters write "1" or "0" back into the same fields the plain getters expose, so both
 * views stay in step.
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
 * 同城详情。type：1 内部，2 外部，3 其他；state 为同城项目状态，2 为进行中。
 * 服务器返回 item_detail 和 addressDetail（发布时参数名为 item_deail）。
 */
@SuppressWarnings("serial")
public class SameCityModel implements DetailInfoImp, Serializable {

	/**
	 * Every field but photo_list is a String starting empty, kept exactly as set and converted
	 * only on demand by the interface methods.
	 */
	private String class_name = "";
	private String class_id = "";
	private String user_id = "";
	private String nick_name = "";
	private String same_city_item_id = "";
	private String same_city_item_name = "";
	/**
	 * state and is_audit are read as numbers by getDetailState and getAuditState; empty or
	 * non-numeric text becomes 0 there.
	 */
	private String state = "";
	private String is_audit = "";
	private String count = "";
	private String price = "";
	private String finish_num = "";
	private String no_pass_reason = "";
	private String start_time = "";
	private String end_time = "";
	private String memo = "";
	private String risk_tip = "";
	private String subscription_process = "";
	/**
	 * is_collect and is_attention hold "1" for true; the boolean setters below write "1" or "0".
	 */
	private String is_collect = "";
	private String is_attention = "";
	private String comment_count = "";
	private String item_detail = "";
	private String longitude = "";
	private String latitude = "";
	private String address = "";
	/**
	 * addressDetail is the only camel-case field, so its accessors are getAddressDetail and
	 * setAddressDetail, not an underscore form.
	 */
	private String addressDetail = "";
	private String type = "";
	private String dynamic_count = "";
	private String is_new = "";
	/**
	 * photo_list starts as an empty list, not null; getPictureList hands this list to
	 * DetailTrasferUtils on every call.
	 */
	private ArrayList<PhotoModel> photo_list = new ArrayList<PhotoModel>();

	/**
	 * The no-argument constructor leaves every field at its empty default, for code that fills the
	 * object through setters.
	 */
	public SameCityModel() {
	}

	/**
	 * 参数顺序与字段声明顺序一致
	 */
	public SameCityModel(String class_name, String class_id, String user_id, String nick_name,
			String same_city_item_id, String same_city_item_name, String state,
			String is_audit, String count, String price, String finish_num,
			String no_pass_reason, String start_time, String end_time, String memo,
			String risk_tip, String subscription_process, String is_collect,
			String is_attention, String comment_count, String item_detail,
			String longitude, String latitude, String address, String addressDetail,
			String type, String dynamic_count, String is_new,
			ArrayList<PhotoModel> photo_list) {
		// Each argument is assigned as given with no null check, so a null argument replaces the
		// empty default with null, and the photo list passed in is kept by reference, not copied.
		this.class_name = class_name;
		this.class_id = class_id;
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.same_city_item_id = same_city_item_id;
		this.same_city_item_name = same_city_item_name;
		this.state = state;
		this.is_audit = is_audit;
		this.count = count;
		this.price = price;
		this.finish_num = finish_num;
		this.no_pass_reason = no_pass_reason;
		this.start_time = start_time;
		this.end_time = end_time;
		this.memo = memo;
		this.risk_tip = risk_tip;
		this.subscription_process = subscription_process;
		this.is_collect = is_collect;
		this.is_attention = is_attention;
		this.comment_count = comment_count;
		this.item_detail = item_detail;
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.addressDetail = addressDetail;
		this.type = type;
		this.dynamic_count = dynamic_count;
		this.is_new = is_new;
		this.photo_list = photo_list;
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

	public String getSame_city_item_id() {
		return same_city_item_id;
	}

	public void setSame_city_item_id(String same_city_item_id) {
		this.same_city_item_id = same_city_item_id;
	}

	public String getSame_city_item_name() {
		return same_city_item_name;
	}

	public void setSame_city_item_name(String same_city_item_name) {
		this.same_city_item_name = same_city_item_name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	public String getNo_pass_reason() {
		return no_pass_reason;
	}

	public void setNo_pass_reason(String no_pass_reason) {
		this.no_pass_reason = no_pass_reason;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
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

	public String getItem_detail() {
		return item_detail;
	}

	public void setItem_detail(String item_detail) {
		this.item_detail = item_detail;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public ArrayList<PhotoModel> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(ArrayList<PhotoModel> photo_list) {
		this.photo_list = photo_list;
	}

	@Override
	public String getStartTime() {
		// Same value as getStart_time, offered under the interface name.
		return start_time;
	}

	@Override
	public List<PictureInfoImp> getPictureList() {
		// Builds the interface picture list from photo_list, passing imageListIgnore, a value this
		// class gets from DetailInfoImp; the conversion itself is done by DetailTrasferUtils.
		return DetailTrasferUtils.getPictureList(photo_list, imageListIgnore);
	}

	@Override
	public String getDetailName() {
		return same_city_item_name;
	}

	@Override
	public String getCommentCount() {
		return comment_count;
	}

	/**
	 * Returns the raw dynamic_count string, which is empty when no count was set.
	 */
	@Override
	public String getOrderCount() {
		// 同城的第三个页签是动态，数量取 dynamic_count
		return dynamic_count;
	}

	@Override
	public int getDetailState() {
		// Parses state; " 2 " becomes 2 because of the trim, while "" or "abc" becomes 0, so 0
		// means no readable state.
		return TurnsUtils.getInt(state);
	}

	@Override
	public String getUserId() {
		// getUserId and getAttentionUserID both return user_id.
		return user_id;
	}

	@Override
	public int getAuditState() {
		// Parses is_audit the same way, so an unset audit flag reads as 0.
		return TurnsUtils.getInt(is_audit);
	}

	@Override
	public boolean getCareState() {
		// Only the exact text "1" counts as followed; "0", "", " 1" or null give false, and
		// calling equals on the literal avoids a NullPointerException when the field is null.
		return "1".equals(is_attention);
	}

	@Override
	public boolean getCollectState() {
		// Same rule as getCareState, applied to the collect flag.
		return "1".equals(is_collect);
	}

	@Override
	public void setCollectState(boolean state) {
		// Writes "1" or "0", so after setCollectState(false) the field reads "0" rather than its
		// original empty value, and getIs_collect shows the change.
		is_collect = state ? "1" : "0";
	}

	@Override
	public void setCareState(boolean state) {
		// Mirrors setCollectState for is_attention, which getCareState then reads.
		is_attention = state ? "1" : "0";
	}

	@Override
	public String getAttentionUserName() {
		// The attention user name and ID come from nick_name and user_id, the same owner fields
		// the plain getters return.
		return nick_name;
	}

	@Override
	public String getAttentionUserID() {
		return user_id;
	}

	@Override
	public String getNopassResult() {
		return no_pass_reason;
	}
}
