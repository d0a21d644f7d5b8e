/*
 * Builds the request parameters for payment, comment, fee, trade-record, dynamic-list, item-list,
 * home and city endpoints. Each method sends them with GetPostUtils.getDataByPostEnstry using mode
 * 2 and returns the response string unparsed. The methods share no state and each returns the
 * call's result as is, so callers parse it themselves, for example with JsonParse.
 */
package com.albetia.shopunion.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

public class MainDataManager {

	/**
	 * The three parameters are the same for both endpoints. type 1 picks the crowd-funding order
	 * payment endpoint and any other value picks the goods order payment endpoint.
	 */
	public static String payByBalance(String order_id, String use_score, String is_user_fees, int type) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		map.put("use_score", use_score);
		map.put("is_user_fees", is_user_fees);
		String result;
		// 众筹
		if (type == 1) {
			String url = "http://server.example/crowdorderpay";

			result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		} else {
			String url = "http://server.example/paygoodsorder";
			result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		}
		return result;
	}

	/**
	 * All four values go to the comment endpoint as strings. type is passed through unchanged to
	 * tell the server what key_id refers to.
	 */
	public static String addComment(String user_id, String key_id, String content, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("key_id", key_id);
		map.put("content", content);
		map.put("type", type);
		String url = "http://server.example/addcommentinfo";
		String result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return result;
	}

	/**
	 * 获取用户手续费和积分
	 * 
	 * @param user_id
	 * @return
	 */
	public static String getUserFeesAndIntegral(String user_id) {
		// Sends only user_id and returns the server's fee and score response unparsed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		String url = "http://server.example/getuserfeesandscore";
		String result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return result;
	}

	/**
	 * 获取交易记录
	 * 
	 * @param goods_id
	 * @param page
	 * @return
	 */
	public static String getTradeList(String goods_id, int page) {
		// Page size is fixed at 30, as in getDynamicList and getMainBaseList. page is sent as
		// decimal text, so 2 becomes "2".
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		String url = "http://server.example/goodsbuyrecord";
		String result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return result;
	}

	/**
	 * 请求列表数据
	 * 
	 * @param crowd_item_id
	 * @param page
	 * @param mark
	 * @return
	 */
	public static String getDynamicList(String crowd_item_id, int page, int mark) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("page_size", "30");
		String url;
		String result;
		// mark 0 sends the id as crowd_item_id to the crowd dynamic list. Any other mark sends the
		// same id as same_city_item_id to the same-city list.
		if (mark == 0) {
			map.put("crowd_item_id", crowd_item_id);
			url = "http://server.example/crowddynamiclist";
			result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		} else {
			map.put("same_city_item_id", crowd_item_id);
			url = "http://server.example/samecitydynamiclist";
			result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		}
		return result;
	}

	/**
	 * 请求列表数据
	 * 
	 * @param class_id
	 * @param city_id
	 * @param key_words
	 * @param state
	 * @param order_mark
	 * @param page
	 * @param mark
	 * @return
	 */

	public static String getMainBaseList(String class_id, String city_id, String key_words, int state, int order_mark, int page,
			int mark) {
		Map<String, String> map = new HashMap<String, String>();
		// The single state argument goes under a key picked by mark: 1 uses state, 2 uses
		// buy_num_limit and 3 uses type. For example mark 2 with state 5 sends buy_num_limit=5.
		// Other marks send no such key.
		switch (mark) {
		case 1:
			map.put("state", state + "");
			break;
		case 2:
			map.put("buy_num_limit", state + "");
			break;

		case 3:
			map.put("type", state + "");
			break;

		default:
			break;
		}

		map.put("key_words", key_words);
		map.put("order_mark", order_mark + "");
		map.put("class_id", class_id);
		map.put("city_id", city_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		String url = "";
		String result = "";
		// The same mark picks the endpoint. Any mark outside 1 to 3 sends no request and returns
		// "".
		switch (mark) {
		case 1:
			url = "http://server.example/crowdfundingitemlist";
			result = GetPostUtils.getDataByPostEnstry(url, map, 2);
			break;
		case 2:
			url = "http://server.example/goodslist";
			result = GetPostUtils.getDataByPostEnstry(url, map, 2);
			break;
		case 3:
			url = "http://server.example/samecityitemlist";
			result = GetPostUtils.getDataByPostEnstry(url, map, 2);
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * 获取首页数据
	 * 
	 * @param user_id
	 *            用户id
	 * @param city_id
	 *            城市id
	 * @return
	 */
	public static String getMainData(String user_id, String city_id) {
		// user_id and city_id are sent as given and the home list response comes back unparsed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("city_id", city_id);
		String url = "http://server.example/gethomelist";
		String result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return result;
	}

	/**
	 * 获取城市列表
	 * 
	 * @return
	 */
	public static String getCityList() {
		// An empty map still goes through the same encoded POST path.
		Map<String, String> map = new HashMap<String, String>();
		String url = "http://server.example/getcitylist";
		String result = GetPostUtils.getDataByPostEnstry(url, map, 2);
		return result;
	}

}
