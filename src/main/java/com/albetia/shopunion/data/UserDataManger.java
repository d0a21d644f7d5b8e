/*
 * Wraps the user API as static, stateless calls that each return the raw response text. Every
 * method except editUserImg fills a fresh HashMap of string parameters and sometimes logs it under
 * the "shop" tag. It then passes the map with the fixed mode 2 to GetPostUtils.getDataByPostEnstry
 * and returns that result unparsed, so callers decode the JSON themselves. Password fields are
 * hashed with MD5 twice before they enter a map. editUserImg instead builds its own multipart
 * upload with Apache HttpClient, Base64-encodes its parameters and decodes the reply. No fields
 * are shared between calls.
 */
package com.albetia.shopunion.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.shopunion.utils.MD5;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 用户接口的管理类
 */
public class UserDataManger {

	/**
	 * 登录
	 * 
	 * @param user_tel 手机号
	 * @param user_pwd 密码
	 * @param device_token 设备号
	 * @return json
	 */
	public static String login(String device_token, String user_pwd,
			String user_tel) {
		// Keys are the server's parameter names and are passed on exactly as built; the map lives
		// only for this call.
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_token", device_token);
		// device_type is fixed to "0" here, as in regist, updateDevice, getMsgSet and updateSet;
		// only updateDeviceState lets the caller choose it.
		map.put("device_type", "0");
		// The plain password never enters the map: it is hashed with MD5 and that result is hashed
		// again. regist, getPwd and editPsw use the same double hash, so a password set through
		// any of them matches what login sends.
		map.put("login_pwd", MD5.getMD5(MD5.getMD5(user_pwd)));
		map.put("login_name", user_tel);
		// 日志中不输出密码
		Map<String, String> logMap = new HashMap<String, String>(map);
		// The copy is made before the key is removed, so the request map still carries the hashed
		// password while the logged copy shows only the token, device type and login name.
		logMap.remove("login_pwd");
		Log.i("shop", "map--" + logMap);
		// The parameter order is device_token, user_pwd, user_tel, which differs from the Javadoc
		// order. Swapping them at a call site sends the phone number as the password without any
		// error here. The response string is returned untouched.
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.shopunion.example/login", map, 2);
		return result;
	}

	/**
	 * 获取版本号
	 * 
	 * @return json
	 */
	public static String getVersion() {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// version_id is sent as "0" on every call, so the request does not depend on the installed
		// version; the caller interprets the returned JSON.
		map.put("version_id", "0");
		// 地址
		String url = "http://api.shopunion.example/checksoftversion";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 更新设备号
	 * 
	 * @param user_id 用户id
	 * @param device_token 设备号
	 * @return json
	 */
	public static String updateDevice(String user_id, String device_token) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Posts to the same endpoint as updateDeviceState but pins device_type to "0"; use
		// updateDeviceState when a different device type must be reported.
		map.put("user_id", user_id);
		map.put("device_token", device_token);
		map.put("device_type", "0");
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/updatedevicestate";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 发送私信
	 */
	public static String addLetter(String user_id, String send_user_id,
			String content) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Both user ids are sent as given, and content is passed with no length or empty check in
		// this method.
		map.put("user_id", user_id);
		map.put("send_user_id", send_user_id);
		map.put("content", content);
		// 地址
		String url = "http://api.shopunion.example/addletter";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 系统消息
	 * 
	 * @param page
	 *            页数
	 * @param user_id
	 *            用户id
	 * @param mark
	 *            标识 为空是系统消息 1.是好优惠
	 * @return json
	 */
	public static String getSystemList(String page, String user_id, String mark) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// page is forwarded as the caller's string. page_size is fixed at 30 in every paged call
		// of this class, so a caller cannot ask for a different page length.
		map.put("page", page);
		map.put("page_size", "30");
		map.put("user_id", user_id);
		// mark may be null or empty; HashMap keeps a null value, and how it is then sent is left
		// to GetPostUtils.
		map.put("mark", mark);
		Log.i("shop", "mmm==" + map);
		// 地址
		String url = "http://api.shopunion.example/systemlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 获取私信
	 * 
	 * @param page
	 *            页数
	 * @param user_id
	 *            用户id
	 */
	public static String getPrivateList(String page, String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Uses the same 30-item paging as getSystemList but sends no mark, so private letters come
		// from their own endpoint.
		map.put("page", page);
		map.put("page_size", "30");
		map.put("user_id", user_id);
		Log.i("shop", "private map==" + map);
		// 地址
		String url = "http://api.shopunion.example/privateletterlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 获取推送设置
	 * 
	 * @param user_id
	 *            用户id
	 */
	public static String getMsgSet(String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// device_type "0" is sent so that the settings read here line up with those written by
		// updateSet, which sends the same value.
		map.put("user_id", user_id);
		map.put("device_type", "0");
		Log.i("shop", "mmm---" + map);
		// 地址
		String url = "http://api.shopunion.example/getmessageset";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 获取关注列表
	 * 
	 * @param user_id
	 *            用户id
	 */
	public static String getFollowList(String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Only user_id is sent; chageFollow changes this same data one class_id per call.
		map.put("user_id", user_id);
		// 地址
		String url = "http://api.shopunion.example/childclasslist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 改变新的关注
	 * 
	 * @param user_id
	 *            用户id
	 */
	public static String chageFollow(String user_id, String class_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// No add or remove flag is sent, so the server decides which action applies to this
		// class_id for this user.
		map.put("user_id", user_id);
		map.put("class_id", class_id);
		// 地址
		String url = "http://api.shopunion.example/addordeleteclassremind";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 修改消息设置
	 * 
	 * @param user_id
	 *            用户id
	 * @param mark
	 *            标识
	 * @param is_push
	 *            是否推送
	 */
	public static String updateSet(String user_id, String mark, String is_push) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// mark picks the setting and is_push carries its new value. device_type "0" keeps this
		// write aligned with the read in getMsgSet.
		map.put("user_id", user_id);
		map.put("device_type", "0");
		map.put("mark", mark);
		map.put("is_push", is_push);
		Log.i("shop", "ma--" + map);
		// 地址
		String url = "http://api.shopunion.example/updatemessageset";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 积分明细
	 * 
	 * @param user_id
	 *            用户id
	 * 
	 * @param page
	 *            页数
	 */
	public static String getPointDetail(String page, String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// page is already a String, so appending "" changes nothing except turning a null page
		// into the text "null".
		map.put("page", page + "");
		map.put("user_id", user_id);
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/pointchangerecordlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 账户明细
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 * @param mark
	 *            1 余额
	 */
	public static String getUserFeesRecord(String page, String user_id,
			String mark) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Uses the same paging as getPointDetail; mark is forwarded as given to choose which
		// ledger is listed.
		map.put("page", page + "");
		map.put("user_id", user_id);
		map.put("mark", mark);
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/userfeesrecordlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我在卖的商品
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 */
	public static String getMyGood(String page, String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Takes the same three parameters as getMyBuy; only the endpoint differs.
		map.put("page", page + "");
		map.put("user_id", user_id);
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/mygoodslist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我买到的
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 */
	public static String getMyBuy(String page, String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("user_id", user_id);
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/mybuylist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我的评论
	 */
	public static String getComment(String page, String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("page_size", "30");
		map.put("user_id", user_id);
		// 地址
		String url = "http://api.shopunion.example/mycommentlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我的收款账号
	 * 
	 * @param page
	 *            页数
	 * @param user_id
	 *            用户id
	 */
	public static String getAccount(String page, String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("page_size", "30");
		map.put("user_id", user_id);
		// 地址
		String url = "http://api.shopunion.example/myaccountlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 地址列表
	 * 
	 * @param page
	 *            页数
	 * @param user_id
	 *            用户id
	 */
	public static String getAddress(String page, String user_id, String type,
			String key_id, String mark) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Besides paging, type, key_id and mark are forwarded unchanged; any of them left null
		// stays null in the map.
		map.put("page", page);
		map.put("page_size", "30");
		map.put("user_id", user_id);
		map.put("type", type);
		map.put("mark", mark);
		map.put("key_id", key_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/addresslist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除地址
	 * 
	 * @param address_id
	 *            地址id
	 */
	public static String deleteAddress(String address_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Only the address id is sent; no user_id accompanies it.
		map.put("address_id", address_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/deleteaddress";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 取消同城联购
	 * 
	 * @param same_city_item_id
	 *            同城联购id
	 * @param state
	 *            状态
	 */
	public static String cancleSameCity(String same_city_item_id, String state) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// state is forwarded as given; deleteSameCity is the separate call that removes an item.
		map.put("same_city_item_id", same_city_item_id);
		map.put("state", state);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/cancelsamecity";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}
	
	/**
	 * 删除我的订单
	 * 
	 * @param order_id
	 *            订单id
	 */
	public static String deleteOrder(String order_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// This posts to the crowdfunding order endpoint. deleteBuyGood is the call that removes
		// goods orders and also sends an order_mark.
		map.put("order_id", order_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/crowdorderdel";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除我的众筹
	 * 
	 * @param crowd_item_id
	 *            众筹id
	 */
	public static String deleteMyCrowd(String crowd_item_id,String mark) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// mark is forwarded unchecked alongside the item id.
		map.put("crowd_item_id", crowd_item_id);
		map.put("mark", mark);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/crowditemdel";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 改变众筹订单状态
	 * 
	 * @param order_id
	 *            订单id
	 */
	public static String updateCrowState(String order_id, String order_state) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// order_state carries the target state. updateGoodState is the same call for goods orders
		// and differs only in the endpoint.
		map.put("order_id", order_id);
		map.put("order_state", order_state);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/updatecrowdorder";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 改变商品订单状态
	 * 
	 * @param order_id
	 *            订单id
	 */
	public static String updateGoodState(String order_id, String order_state) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		map.put("order_state", order_state);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/updategoodsorderstate";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 发货商品
	 * 
	 * @param crowd_item_id
	 *            众筹id
	 */
	public static String sendGood(String crowd_item_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// Only the crowdfunding item id is sent, so shipping is marked per item rather than per
		// order id.
		map.put("crowd_item_id", crowd_item_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/updateordersend";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除我的商品
	 * 
	 * @param goods_id
	 *            商品id
	 */
	public static String deleteMyGood(String goods_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/deletemypublishgoods";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除我的订单
	 * 
	 * @param order_id
	 *            订单id
	 */
	public static String deleteBuyGood(String order_id, String order_mark) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// order_mark is sent with the order id; deleteOrder sends no such mark.
		map.put("order_id", order_id);
		map.put("order_mark", order_mark);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/deletemybuygoods";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除同城联购
	 * 
	 * @param same_city_item_id
	 *            同城联购id
	 * @param mine
	 *            自己没有用id
	 */
	public static String deleteSameCity(String url_name,String same_city_item_id,
			String user_id, boolean mine) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("same_city_item_id", same_city_item_id);
		// user_id is added only when mine is false, so for the user's own item the request carries
		// just the item id.
		if (!mine) {
			map.put("user_id", user_id);
		}
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/" + url_name;
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除系统消息
	 * 
	 * @param user_id
	 *            用户id
	 * @param system_id
	 *            系统消息id
	 */
	public static String deleteSystemMessage(String user_id, String system_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("system_id", system_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/delsinglesystemuser";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除私信消息
	 * 
	 * @param letter_id
	 *            私信id
	 */
	public static String deletePersonMessage(String letter_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("letter_id", letter_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/delletterinfo";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除评论
	 * 
	 * @param id
	 *            评论id
	 */
	public static String deleteComment(String id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// The generic id argument is sent under the key comment_id.
		map.put("comment_id", id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/delcomment";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 删除账户
	 * 
	 * @param id
	 *            账户id
	 */
	public static String deleteAccount(String id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// The generic id argument is sent under the key user_account_id.
		map.put("user_account_id", id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/deluseraccount";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 获取用户余额，积分
	 */
	public static String getUserFees(String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/getuserfeesandscore";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 充值
	 * 
	 * @param user_id
	 *            用户id
	 */
	public static String recharge(String user_id, String recharge_amount) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// The amount is sent as the caller's string with no format check here; for example, "10.5"
		// goes out exactly as typed.
		map.put("recharge_amount", recharge_amount);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/recharge";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 系统消息详情页
	 */
	public static String getSystemInfo(String user_id, String system_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("system_id", system_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/systeminfo";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 私信详情
	 * 
	 * @param letter_id
	 *            私信id
	 */
	public static String getLetterInfo(String letter_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("letter_id", letter_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/letterinfo";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 添加账户
	 * 
	 * @param user_id
	 *            用户id
	 * @param account_no
	 *            账号
	 * @param account_type
	 *            类型
	 */
	public static String addAccount(String user_id, String account_no,
			String account_type, String cardholder, String bank_name) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// All five fields are forwarded as given, with no validation of the account number or bank
		// name in this method.
		map.put("user_id", user_id);
		map.put("account_no", account_no);
		map.put("account_type", account_type);
		map.put("cardholder", cardholder);
		map.put("bank_name", bank_name);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/adduseraccount";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 添加地址
	 * 
	 * @param address_id
	 *            地址id
	 * @param update
	 *            是否为更新
	 * @param url
	 *            接口名
	 * @param user_id
	 *            用户id
	 * @param contact
	 *            联系人
	 * @param telephone
	 *            联系电话
	 * @param address
	 *            城市地址
	 * @param type
	 *            类型
	 */
	public static String addAddress(String address_id, String update,
			String url, String user_id, String contact, String telephone,
			String address, String latitude, String longitude,
			String address_detail, String is_default, String type) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// update must not be null, because calling equals on it would throw NullPointerException
		// before any request is made. "1" means edit and adds address_id; any other value omits
		// it, as for a new address.
		if (update.equals("1")) {
			map.put("address_id", address_id);
		}
		map.put("user_id", user_id);
		map.put("contact", contact);
		map.put("telephone", telephone);
		map.put("address", address);
		// Latitude and longitude travel as strings, so callers format them before the call.
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("address_detail", address_detail);
		map.put("is_default", is_default);
		map.put("type", type);
		Log.i("shop", "map--" + map);
		// 地址
		String json = GetPostUtils.getDataByPostEnstry("http://api.shopunion.example/" + url,
				map, 2);
		// The request above went to the endpoint named by url, appended to the base path. This
		// lets the same method serve both the add and the edit endpoints, depending on what the
		// caller passes.
		return json;
	}

	/**
	 * 修改地址是否为默认
	 * 
	 * @param address_id
	 *            地址id
	 * @param user_id
	 *            用户id
	 */
	public static String updateDefaultAddress(String address_id, String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("address_id", address_id);
		// is_default is fixed to "1": this call only makes the given address the default and never
		// clears the flag.
		map.put("is_default", "1");
		// 地址
		String url = "http://api.shopunion.example/updatedefaultaddress";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 获取使用帮助列表
	 */
	public static String getUsingHelp(String mark) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("mark", mark);
		// 地址
		String url = "http://api.shopunion.example/userhelper";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 意见反馈
	 */
	public static String addFeedBack(String user_id, String feed_back_content,
			String tel_phone_or_email) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// A single free-text field carries either a phone number or an email; neither form is
		// checked here.
		map.put("user_id", user_id);
		map.put("feed_back_content", feed_back_content);
		map.put("tel_phone_or_email", tel_phone_or_email);
		// 地址
		String url = "http://api.shopunion.example/addfeedback";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我的关注列表
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 */
	public static String myAttentionList(String user_id, int page) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// page arrives as an int and is turned into text, so 3 becomes "3". The methods that take
		// a String page forward whatever the caller passed.
		map.put("page", page + "");
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/myattentionlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我的收藏
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 */
	public static String myCollectList(String user_id, int page) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		Log.i("shop", "map==" + map);
		// 地址
		String url = "http://api.shopunion.example/mycollectlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我的同城联购
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 */
	public static String mySameCityItemList(String user_id, int page) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/mysamecityitemlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我发布的支持
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 */
	public static String mySupportList(String user_id, int page) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/mysupportlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我发布的众筹
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 */
	public static String myCrowdFundingItemList(String user_id, int page) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/mycrowdfundingitemlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 我的众筹订单列表
	 * 
	 * @param user_id
	 *            用户id
	 * @param page
	 *            页数
	 */
	public static String myCrowdFundingItemOrderList(String user_id, int page) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		// 地址
		String url = "http://api.shopunion.example/mycrowdfundingitemorderlist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 添加关注或取消关注
	 * 
	 * @param user_id
	 *            用户id
	 * @param attention_user_id
	 *            关注用户id
	 */
	public static String addAttentionInfo(String user_id,
			String attention_user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// No follow or unfollow flag is sent; the server decides which applies to this pair of
		// user ids.
		map.put("user_id", user_id);
		map.put("attention_user_id", attention_user_id);
		// 地址
		String url = "http://api.shopunion.example/addattentioninfo";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 个人资料用户详情
	 * 
	 * @param user_id
	 *            用户id
	 */
	public static String getUserInfo(String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// 地址
		String url = "http://api.shopunion.example/userinfo";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 修改城市
	 * 
	 * @param user_id
	 *            用户id
	 * @param city_id
	 *            城市id
	 */
	public static String updateCity(String user_id, String city_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("city_id", city_id);
		Log.i("shop", "map==" + map);
		// 地址
		String url = "http://api.shopunion.example/updatecity";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 修改名字
	 * 
	 * @param user_id
	 *            用户id
	 * @param nick_name
	 *            名字
	 */
	public static String editNickName(String user_id, String nick_name) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// Only the nickname is sent to the general user-edit endpoint, and no other profile field
		// is included. The avatar is changed through editUserImg instead.
		map.put("nick_name", nick_name);
		// 地址
		String url = "http://api.shopunion.example/edituserinfo";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 修改用户头像
	 * 
	 * @param user_id
	 * @param headimg
	 * @return json
	 */
	public static String editUserImg(String user_id, String headimg) {
		// result ends up holding either the reply text or the error description built in the catch
		// block, after the decode attempt below.
		String result;
		// A fresh client is created for each call and shut down below, so no connection is kept
		// between uploads.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.shopunion.example/edituserimg");
		try {
			// 使用自己定义的CustomMultipartEntity类添加进度监听
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {

						}
					});
			// 要上传的文件
			if (!TextUtils.isEmpty(headimg)) {
				// If the path does not point to a readable file, the failure is raised inside this
				// try and becomes the error string.
				File file = new File(headimg);
				FileBody binary = new FileBody(file);
				multipartContent.addPart("headimg", binary);
			}
			// 要传递的参数
			String paramInfo = "{\"user_id\":\"" + Base64Utils.encode(user_id, 1)
					+ "\"}";
			// user_id is first encoded with mode 1 and wrapped in a one-key JSON object. That
			// whole JSON text is then encoded again with mode 2 before it is sent.
			Log.i("cyb", "paramInfo===" + paramInfo);
			String param = Base64Utils.encode(paramInfo, 2);
			Log.i("cyb", "param===" + param);
			// The doubly encoded text is the only non-file field and is sent under the name para.
			multipartContent.addPart("para", new StringBody(param));
			httpPost.setEntity(multipartContent);
			// This is a blocking network call on the current thread.
			HttpResponse response = httpClient.execute(httpPost, localContext);
			// The whole response body is read as text before any decoding.
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are not rethrown: result becomes text starting with "error===" followed by
			// the message, "==" and the exception class. Callers must check for that prefix before
			// parsing JSON.
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		// Shutdown runs after both the success path and the failure path, since the catch above
		// does not leave the method.
		httpClient.getConnectionManager().shutdown();
		try {
			// Decoding uses mode 2, the same mode as the outer encoding of the request. The error
			// string also goes through this attempt. If decoding throws, the text is returned as
			// it was.
			result = Base64Utils.decode(result, 2);
		} catch (Exception e) {
			// 解码失败时返回原始内容
		}
		return result;
	}

	/**
	 * 找回密码获取验证码
	 * 
	 * @param user_tel
	 *            手机号
	 * @param mark
	 *            标识
	 */
	public static String getUserVerify(String user_tel, String mark) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_tel", user_tel);
		// mark is sent unchanged next to the phone number.
		map.put("mark", mark);
		// 地址
		String url = "http://api.shopunion.example/getuserverify";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 重置密码
	 * 
	 * @param user_tel
	 *            手机号
	 */
	public static String getPwd(String user_tel, String verify_code,
			String new_pwd) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_tel", user_tel);
		map.put("verify_code", verify_code);
		// The new password gets the same double MD5 as in login, so login sends a matching hash
		// after the reset. Only verify_code accompanies it as proof, and submitVerify can be used
		// to check that code first.
		map.put("new_pwd", MD5.getMD5(MD5.getMD5(new_pwd)));
		// 地址
		String url = "http://api.shopunion.example/resetpwd";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 验证验证码
	 * 
	 * @param user_tel
	 *            手机号
	 */
	public static String submitVerify(String user_tel, String verify_code) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_tel", user_tel);
		map.put("verify_code", verify_code);
		// 地址
		String url = "http://api.shopunion.example/verifyconfirm";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 修改手机号
	 * 
	 * @param user_id
	 *            用户id
	 * @param verify_code
	 *            验证码
	 * @param user_tel
	 *            手机号
	 */
	public static String editTel(String user_id, String verify_code,
			String user_tel) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("verify_code", verify_code);
		// The verify code is sent alongside the new number, so a code must already have been
		// requested for this reset to pass.
		map.put("user_tel", user_tel);
		// 地址
		String url = "http://api.shopunion.example/editusertel";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 添加或删除收藏
	 * 
	 * @param user_id
	 *            用户id
	 * @param key_id
	 *            收藏的id
	 * @param type
	 *            类型 0 商品 1服务
	 */
	public static String addOrDeleteCollect(String user_id, String key_id,
			String type) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("key_id", key_id);
		// type tells the server what key_id refers to. No add or remove flag is sent, so the
		// server decides which action applies.
		map.put("type", type);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/collectaddordel";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 注册
	 * 
	 * @param user_tel
	 *            手机号
	 * @param login_pwd
	 *            密码
	 * @param device_token
	 *            设备号
	 * @param name
	 *            店铺名
	 */
	public static String regist(String user_tel, String login_pwd,
			String device_token, String name, String city_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("shop_name", name);
		// The phone number is sent as login_name, the same key login uses, while shop_name comes
		// from the name argument.
		map.put("login_name", user_tel);
		map.put("device_type", "0");
		map.put("city_id", city_id);
		// The password gets the same double MD5 as in login, so the account can later be entered
		// with the same plain password.
		map.put("login_pwd", MD5.getMD5(MD5.getMD5(login_pwd)));
		map.put("device_token", device_token);
		// 日志中不输出密码
		Map<String, String> logMap = new HashMap<String, String>(map);
		// The copy is made first, so the request still carries the hashed password while the log
		// omits it.
		logMap.remove("login_pwd");
		Log.i("shop", "mmm==" + logMap);
		// 地址
		String url = "http://api.shopunion.example/regist";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 更新设备号
	 * 
	 * @param device_token
	 *            设备号
	 */
	public static String updateDeviceState(String user_id,
			String device_token, String device_type) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// Unlike updateDevice, this method takes device_type from the caller, so it is the variant
		// to use when a value other than "0" is needed.
		map.put("device_type", device_type);
		map.put("device_token", device_token);
		// 地址
		String url = "http://api.shopunion.example/updatedevicestate";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 修改密码
	 * 
	 * @param user_id
	 *            用户id
	 * @param new_pwd
	 *            新密码
	 * @param old_pwd
	 *            老密码
	 */
	public static String editPsw(String user_id, String new_pwd, String old_pwd) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// Both passwords get the same double MD5 as in login and regist, so old_pwd arrives in the
		// same form the server received at registration or the last reset.
		map.put("new_pwd", MD5.getMD5(MD5.getMD5(new_pwd)));
		map.put("old_pwd", MD5.getMD5(MD5.getMD5(old_pwd)));
		// 地址
		String url = "http://api.shopunion.example/editoldpwd";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 获取默认地址
	 * 
	 * @param user_id
	 *            用户id
	 */
	public static String getDefaultAdress(String user_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// 地址
		String url = "http://api.shopunion.example/getdefault";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 众筹订单详情
	 * 
	 * @param order_id
	 *            订单id
	 */
	public static String getCrowdOrderDetail(String order_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/getcrowdorderdetail";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 商品订单详情
	 * 
	 * @param order_id
	 *            订单id
	 */
	public static String getGoodsOrderDetail(String order_id) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		Log.i("shop", "map--" + map);
		// 地址
		String url = "http://api.shopunion.example/getgoodsorderdetail";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

	/**
	 * 添加提现数据
	 * 
	 * @param user_id
	 * @param withdrawals_account
	 *            提现账号
	 * @param withdrawals_amount
	 *            提现金额
	 * @param cardholder
	 *            持卡人
	 * @param bank_name
	 *            银行名称
	 * @param type
	 *            类型 1.运费 0为余额
	 * @return json
	 */
	public static String addWithDrawalsApply(String user_id,
			String withdrawals_account, String withdrawals_amount,
			String cardholder, String bank_name, String type) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("withdrawals_account", withdrawals_account);
		// The amount is sent as the caller's string, with no parsing or rounding here; "100.00"
		// and "100" reach the server as different texts.
		map.put("withdrawals_amount", withdrawals_amount);
		map.put("cardholder", cardholder);
		map.put("bank_name", bank_name);
		map.put("type", type);
		// 地址
		String url = "http://api.shopunion.example/addwithdrawalsapply";
		String json = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return json;
	}

}
