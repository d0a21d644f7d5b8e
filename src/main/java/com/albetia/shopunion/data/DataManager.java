/*
 * Static helpers that send requests to shop server endpoints and hand back the response body as a
 * String. Most methods put named fields into a HashMap and pass it, with the endpoint address and
 * the value 2, to GetPostUtils.getDataByPostEnstry. The publish and add-photo methods instead
 * build a multipart request with Apache HttpClient. That request carries one file part per image
 * plus a "para" part holding a JSON-style string; each value in it is run through
 * Base64Utils.encode with mode 1, then the whole string with mode 2. Their response is passed
 * through Base64Utils.decode with mode 2 and kept as-is if that throws. No state is shared between
 * calls: each multipart method creates and shuts down its own client.
 */
package com.albetia.shopunion.data;

import android.util.Log;

import com.albetia.shopunion.model.PhotoModel;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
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
 * 数据管理者
 */
public class DataManager {
	/**
	 * 用户关注
	 * 
	 * @param user_id
	 * @param attention_user_id
	 * @return
	 */
	public static String userCare(String user_id, String attention_user_id) {
		// The map keys are the field names sent to the endpoint, and each form-style method in
		// this class follows the same pattern: fill a map, then pass it with the address and 2 to
		// GetPostUtils.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("user_id", user_id);
		postMap.put("attention_user_id", attention_user_id);
		// The String from GetPostUtils is returned unchanged, so parsing it and handling failures
		// are left to the caller.
		return GetPostUtils.getDataByPostEnstry("http://shop.example/addattentioninfo", postMap, 2);
	}

	/**
	 * 
	 * 同城详情
	 * 
	 * @param userid
	 * @param item_id
	 * @param info_id
	 * @return
	 */
	public static String getSameCityInfo(String userid, String item_id, String info_id) {
		Map<String, String> postMap = new HashMap<String, String>();
		// The item_id parameter goes out under the key same_city_item_id; getCrowdDetail sends the
		// same argument position as crowd_item_id.
		postMap.put("user_id", userid);
		postMap.put("same_city_item_id", item_id);
		postMap.put("info_id", info_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/samecityitemdetail", postMap, 2);
	}

	/**
	 * 
	 * 众筹详情
	 * 
	 * @param userid
	 * @param item_id
	 * @param info_id
	 * @return
	 */
	public static String getCrowdDetail(String userid, String item_id, String info_id) {
		Map<String, String> postMap = new HashMap<String, String>();
		// Same three arguments as getSameCityInfo, but the item id is sent as crowd_item_id and
		// the request goes to the crowdfunding detail endpoint.
		postMap.put("crowd_item_id", item_id);
		postMap.put("user_id", userid);
		postMap.put("info_id", info_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/crowdfundingitemdetail", postMap, 2);
	}

	/**
	 * 
	 * 商城详情
	 * 
	 * @param userid
	 * @param goods_id
	 * @param info_id
	 * @return
	 */
	public static String getGoodsInfo(String userid, String goods_id, String info_id) {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("user_id", userid);
		// Here the item id is sent as goods_id; user_id and info_id use the same keys as the other
		// two detail methods.
		postMap.put("goods_id", goods_id);
		postMap.put("info_id", info_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/goodsdetail", postMap, 2);
	}

	/**
	 * 获取评论列表
	 * 
	 * @param pageIndex
	 * @param type
	 * @param key_id
	 * @return
	 */
	public static String getCommentList(int pageIndex, String type, String key_id) {
		Map<String, String> postMap = new HashMap<String, String>();
		// The int page number is turned into text by concatenation with an empty string, so
		// pageIndex 3 is sent as "3"; no range check happens here.
		postMap.put("page", pageIndex + "");
		// The page size is fixed at 30 and callers cannot change it; getGoodsRecord uses the same
		// value.
		postMap.put("page_size", 30 + "");
		postMap.put("type", type);
		postMap.put("key_id", key_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/commentlist", postMap, 2);
	}

	/**
	 * 获取分类列表
	 * 
	 * @return
	 */
	public static String getclasslist() {
		// The map stays empty, so the request carries no fields at all.
		Map<String, String> postMap = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry("http://shop.example/getclasslist", postMap, 2);
	}

	/**
	 * 收藏商品/众筹/同城详情
	 * 
	 * @return
	 */
	public static String detailCollect(String user_id, String key_id, String type) {
		// A single endpoint serves every kind of item; key_id and type together select which item
		// the request is about.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("user_id", user_id);
		postMap.put("key_id", key_id);
		postMap.put("type", type);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/collectaddordel", postMap, 2);
	}

	/**
	 * 下单
	 * 
	 * @param address_id
	 * @param memo
	 * @param user_id
	 * @param buy_num
	 * @param goods_id
	 * @return
	 */
	public static String toOrderGoods(String address_id, String memo, String user_id, String buy_num, String goods_id) {
		// Every value, including buy_num, is passed as a String without checks; a null argument is
		// stored as a null map value, since HashMap permits that.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("address_id", address_id);
		postMap.put("memo", memo);
		postMap.put("user_id", user_id);
		postMap.put("buy_num", buy_num);
		postMap.put("goods_id", goods_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/addgoodsorder", postMap, 2);
	}

	/**
	 * 众筹下单
	 * 
	 * @param address_id
	 * @param memo
	 * @param user_id
	 * @param buy_num
	 * @param crowd_item_id
	 * @return
	 */
	public static String toOrderZhognchou(String address_id, String memo, String user_id, String buy_num,
			String crowd_item_id) {
		Map<String, String> postMap = new HashMap<String, String>();
		// Same fields as toOrderGoods, except that the item key is crowd_item_id and the request
		// goes to the crowdfunding order endpoint.
		postMap.put("address_id", address_id);
		postMap.put("memo", memo);
		postMap.put("user_id", user_id);
		postMap.put("buy_num", buy_num);
		postMap.put("crowd_item_id", crowd_item_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/addcrowdorderinfo", postMap, 2);
	}

	public static String getGoodsRecord(String goods_id, int page) {
		// Paging works as in getCommentList: page is converted by concatenation, and page_size is
		// the literal "30".
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("goods_id", goods_id);
		postMap.put("page", page + "");
		postMap.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry("http://shop.example/goodsbuyrecord", postMap, 2);
	}

	public static String delGoodsImg(String photo_id) {
		Map<String, String> postMap = new HashMap<String, String>();
		// The goods, same-city and crowdfunding delete helpers all send the id under the same key
		// photo_id; only the endpoint differs between them.
		postMap.put("photo_id", photo_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/deletegoodsphoto", postMap, 2);
	}

	public static String delSameCityImg(String same_city_photo_id) {
		Map<String, String> postMap = new HashMap<String, String>();
		// The parameter is named same_city_photo_id, but it is sent under the plain key photo_id.
		postMap.put("photo_id", same_city_photo_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/delsamecityphoto", postMap, 2);
	}

	public static String delZhogngChouImg(String photo_id) {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("photo_id", photo_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/crowdfundingphotodel", postMap, 2);
	}

	/**
	 * Sends a new same-city item and its images in one multipart request. It returns the decoded
	 * response text or, on failure, a string beginning with "error===" that holds the exception
	 * message and class, itself run through the decode step.
	 */
	public static String publishseamCity(String city_id, String memo, String item_deail, String end_time,
			String start_time, String latitude, String longitude, String addressDetail, String address, String price,
			String same_city_item_name, String count, String class_id, String type, String user_id,
			List<PhotoModel> list) {
		// A fresh client is created for each call and shut down after the try block, on both the
		// success and the exception path.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://shop.example/addsamecityitem");

		// Both the try path and the catch path overwrite this value, so the empty string is only
		// an initial value.
		String result = "";
		try {
			String body;
			// The progress callback is empty, so byte counts reported during upload are discarded.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {

				}
			});
			// A null or empty list adds no file parts, and the request then carries only "para".
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					// An entry whose path is the literal "add" gets no part. Part names use the
					// list index, so skipped entries leave gaps: a list of paths a, "add", b
					// yields parts file0 and file2. A null path makes equals throw, which the
					// catch below turns into the error string.
					if (!list.get(i).getThumb_img().equals("add")) {

						// FileBody reads the file when the entity is written during execute, so an
						// unreadable path shows up as an exception from execute and is caught
						// below.
						multipartContent.addPart("file" + i, new FileBody(new File(list.get(i).getThumb_img())));
					}
				}

			}
			// The JSON text is built by plain concatenation: each value is encoded with mode 1 on
			// its own and placed between quotes as returned, with no further escaping.
			body = "{\"city_id\":\"" + Base64Utils.encode(city_id, 1) + "\",\"memo\":\""
					+ Base64Utils.encode(memo, 1) + "\",\"item_deail\":\"" + Base64Utils.encode(item_deail, 1)
					+ "\",\"end_time\":\"" + Base64Utils.encode(end_time, 1) + "\",\"start_time\":\""
					+ Base64Utils.encode(start_time, 1) + "\",\"latitude\":\"" + Base64Utils.encode(latitude, 1)
					+ "\",\"longitude\":\"" + Base64Utils.encode(longitude, 1) + "\",\"addressDetail\":\""
					+ Base64Utils.encode(addressDetail, 1) + "\",\"address\":\"" + Base64Utils.encode(address, 1)
					+ "\",\"price\":\"" + Base64Utils.encode(price, 1) + "\",\"same_city_item_name\":\""
					+ Base64Utils.encode(same_city_item_name, 1) + "\",\"count\":\"" + Base64Utils.encode(count, 1)
					+ "\",\"class_id\":\"" + Base64Utils.encode(class_id, 1) + "\",\"type\":\""
					+ Base64Utils.encode(type, 1) + "\",\"user_id\":\"" + Base64Utils.encode(user_id, 1) + "\"}";
			// The log line shows the body after per-field encoding but before the outer encoding.
			Log.i("cyb", "paramInfo==" + body);
			// This second pass encodes the whole string with mode 2, so the server receives two
			// layers: each field, then the full object.
			body = Base64Utils.encode(body, 2);
			Log.i("cyb", "param==" + body);
			// The file parts are added before "para", so in the multipart body they come first.
			multipartContent.addPart("para", new StringBody(body));
			httpPost.setEntity(multipartContent);

			// execute blocks until the response arrives. The status code is not checked, so the
			// body of any status becomes the result.
			HttpResponse response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// The error text replaces the result and still goes through the decode step at the
			// end.
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		// Shutting down the connection manager releases the connections of this one-off client.
		httpClient.getConnectionManager().shutdown();
		try {
			// The decode uses mode 2, the same mode as the outer encoding. If it throws, the raw
			// text is kept, so the caller may get decoded text, raw text or the "error===" string
			// and must tell them apart.
			result = Base64Utils.decode(result, 2);
		} catch (Exception e) {
			// keep the raw response if it cannot be decoded
		}

		return result;
	}

	/**
	 * Sends a new crowdfunding item with images to its endpoint. The request is built, sent,
	 * cleaned up and decoded exactly as in publishseamCity; only the fields and the address
	 * differ.
	 */
	public static String publishZhongChou(String is_new, String city_id, String memo, String item_deail,
			String arrive_time, String end_time, String start_time, String advance_rate, String logistics_fees,
			String min_buy_num, String max_buy_num, String goods_price, String total_num, String class_id,
			String user_id, String crowd_item_name, String latitude, String longitude, String address_detail,
			String send_address, List<PhotoModel> list) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://shop.example/addcrowdfundingitem");

		String result = "";
		try {
			String body;
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {

				}
			});
			// Skipping "add" entries and naming parts by index work as in publishseamCity, so
			// parts can be numbered with gaps.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					if (!list.get(i).getThumb_img().equals("add")) {

						multipartContent.addPart("file" + i, new FileBody(new File(list.get(i).getThumb_img())));
					}
				}

			}
			// The object carries twenty fields, each encoded with mode 1, starting with is_new and
			// ending with send_address; the whole string is encoded again with mode 2 below.
			body = "{\"is_new\":\"" + Base64Utils.encode(is_new, 1) + "\",\"city_id\":\""
					+ Base64Utils.encode(city_id, 1) + "\",\"memo\":\"" + Base64Utils.encode(memo, 1)
					+ "\",\"item_deail\":\"" + Base64Utils.encode(item_deail, 1) + "\",\"arrive_time\":\""
					+ Base64Utils.encode(arrive_time, 1) + "\",\"end_time\":\"" + Base64Utils.encode(end_time, 1)
					+ "\",\"start_time\":\"" + Base64Utils.encode(start_time, 1) + "\",\"advance_rate\":\""
					+ Base64Utils.encode(advance_rate, 1) + "\",\"logistics_fees\":\""
					+ Base64Utils.encode(logistics_fees, 1) + "\",\"min_buy_num\":\""
					+ Base64Utils.encode(min_buy_num, 1) + "\",\"max_buy_num\":\"" + Base64Utils.encode(max_buy_num, 1)
					+ "\",\"goods_price\":\"" + Base64Utils.encode(goods_price, 1) + "\",\"total_num\":\""
					+ Base64Utils.encode(total_num, 1) + "\",\"class_id\":\"" + Base64Utils.encode(class_id, 1)
					+ "\",\"user_id\":\"" + Base64Utils.encode(user_id, 1) + "\",\"crowd_item_name\":\""
					+ Base64Utils.encode(crowd_item_name, 1) + "\",\"latitude\":\"" + Base64Utils.encode(latitude, 1)
					+ "\",\"longitude\":\"" + Base64Utils.encode(longitude, 1) + "\",\"address_detail\":\""
					+ Base64Utils.encode(address_detail, 1) + "\",\"send_address\":\""
					+ Base64Utils.encode(send_address, 1) + "\"}";
			Log.i("cyb", "paramInfo==" + body);
			body = Base64Utils.encode(body, 2);
			Log.i("cyb", "param==" + body);
			multipartContent.addPart("para", new StringBody(body));
			httpPost.setEntity(multipartContent);

			HttpResponse response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the same "error===" string is built, and it also passes through decode
			// before being returned.
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		httpClient.getConnectionManager().shutdown();
		try {
			result = Base64Utils.decode(result, 2);
		} catch (Exception e) {
			// keep the raw response if it cannot be decoded
		}

		return result;
	}

	/**
	 * Sends a new goods listing with images; the flow is the same as in the other two publish
	 * methods.
	 */
	public static String publishGoods(String latitude, String longitude, String send_address, String limit_buy_nums,
			String goods_new_prices, String discount, String city_id, String advance_rate, String is_new,
			String goods_detail, String address_detail, String logistics_fees, String is_shelves, String goods_price,
			String stock_num, String user_id, String class_id, String goods_name, List<PhotoModel> list) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://shop.example/addgoodsinfo");

		String result = "";
		try {
			String body;
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {

				}
			});
			// Image handling is the same as in the other publish methods: "add" entries are
			// skipped and parts are named file plus the list index.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					if (!list.get(i).getThumb_img().equals("add")) {

						multipartContent.addPart("file" + i, new FileBody(new File(list.get(i).getThumb_img())));
					}
				}

			}
			// The key order in this text does not follow the parameter order (address_detail comes
			// before goods_detail), but each key is paired with its own parameter.
			body = "{\"latitude\":\"" + Base64Utils.encode(latitude, 1) + "\",\"longitude\":\""
					+ Base64Utils.encode(longitude, 1) + "\",\"send_address\":\"" + Base64Utils.encode(send_address, 1)
					+ "\",\"limit_buy_nums\":\"" + Base64Utils.encode(limit_buy_nums, 1) + "\",\"goods_new_prices\":\""
					+ Base64Utils.encode(goods_new_prices, 1) + "\",\"discount\":\"" + Base64Utils.encode(discount, 1)
					+ "\",\"city_id\":\"" + Base64Utils.encode(city_id, 1) + "\",\"advance_rate\":\""
					+ Base64Utils.encode(advance_rate, 1) + "\",\"is_new\":\"" + Base64Utils.encode(is_new, 1)
					+ "\",\"address_detail\":\"" + Base64Utils.encode(address_detail, 1) + "\",\"goods_detail\":\""
					+ Base64Utils.encode(goods_detail, 1) + "\",\"logistics_fees\":\""
					+ Base64Utils.encode(logistics_fees, 1) + "\",\"is_shelves\":\"" + Base64Utils.encode(is_shelves, 1)
					+ "\",\"goods_price\":\"" + Base64Utils.encode(goods_price, 1) + "\",\"stock_num\":\""
					+ Base64Utils.encode(stock_num, 1) + "\",\"user_id\":\"" + Base64Utils.encode(user_id, 1)
					+ "\",\"class_id\":\"" + Base64Utils.encode(class_id, 1) + "\",\"goods_name\":\""
					+ Base64Utils.encode(goods_name, 1) + "\"}";

			Log.i("cyb", "paramInfo==" + body);
			body = Base64Utils.encode(body, 2);
			Log.i("cyb", "param==" + body);
			multipartContent.addPart("para", new StringBody(body));
			httpPost.setEntity(multipartContent);

			HttpResponse response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		httpClient.getConnectionManager().shutdown();
		try {
			result = Base64Utils.decode(result, 2);
		} catch (Exception e) {
			// keep the raw response if it cannot be decoded
		}

		return result;
	}

	/**
	 * 功能:众筹添加图片
	 * 
	 * @param crowd_item_id
	 *            众筹商品ID
	 * @param path
	 *            图片路径
	 * @return
	 */
	public static String addPhoto(String crowd_item_id, String path) {
		// Only the plain JSON text is logged here; the mode-2 body that is sent is not logged,
		// unlike in the publish methods.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://shop.example/crowdfundingphotoadd");
		String body;
		String result = "";
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {

				}
			});
			// A single file goes under the fixed name "file" with no index, unlike the file0,
			// file1 names used by the publish methods.
			multipartContent.addPart("file", new FileBody(new File(path)));
			// The object holds one field, the crowd item id encoded with mode 1; it is then
			// encoded with mode 2 like the publish bodies.
			body = "{\"crowd_item_id\":\"" + Base64Utils.encode(crowd_item_id, 1) + "\"}";
			Log.i("cyb", "paramInfo==" + body);
			body = Base64Utils.encode(body, 2);
			multipartContent.addPart("para", new StringBody(body));
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		httpClient.getConnectionManager().shutdown();
		try {
			// As in the publish methods, an undecodable response or an error string is returned
			// as-is.
			result = Base64Utils.decode(result, 2);
		} catch (Exception e) {
			// keep the raw response if it cannot be decoded
		}

		return result;
	}

	/**
	 * Adds one image to an existing goods item, using the same steps as addPhoto but with the
	 * goods_id key and the goods photo endpoint.
	 */
	public static String addGoodsPhoto(String goods_id, String path) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://shop.example/addgoodsphoto");
		String body;
		String result = "";
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {

				}
			});
			multipartContent.addPart("file", new FileBody(new File(path)));
			body = "{\"goods_id\":\"" + Base64Utils.encode(goods_id, 1) + "\"}";
			Log.i("cyb", "paramInfo==" + body);
			body = Base64Utils.encode(body, 2);
			multipartContent.addPart("para", new StringBody(body));
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		httpClient.getConnectionManager().shutdown();
		try {
			result = Base64Utils.decode(result, 2);
		} catch (Exception e) {
			// keep the raw response if it cannot be decoded
		}

		return result;
	}

	/**
	 * Adds one image to an existing same-city item; the single file part is named "file" and the
	 * id is sent as same_city_item_id.
	 */
	public static String addSeamCityPhoto(String same_city_item_id, String path) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://shop.example/addsamecityphoto");
		String body;
		String result = "";
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {

				}
			});
			multipartContent.addPart("file", new FileBody(new File(path)));
			body = "{\"same_city_item_id\":\"" + Base64Utils.encode(same_city_item_id, 1) + "\"}";
			Log.i("cyb", "paramInfo==" + body);
			body = Base64Utils.encode(body, 2);
			multipartContent.addPart("para", new StringBody(body));
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		httpClient.getConnectionManager().shutdown();
		try {
			result = Base64Utils.decode(result, 2);
		} catch (Exception e) {
			// keep the raw response if it cannot be decoded
		}

		return result;
	}

	public static String getLogisticsFees(String key_id, String address_id, String mark) {
		// A form-style request; key_id, address_id and mark are passed through unchanged.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("key_id", key_id);
		postMap.put("address_id", address_id);
		postMap.put("mark", mark);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/logisticsfeesbydistance", postMap, 2);
	}

	public static String getDefaultAddress(String mark, String key_id, String type, String user_id) {
		// All four values are sent as given; no field is encoded with Base64Utils in this method.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("mark", mark);
		postMap.put("key_id", key_id);
		postMap.put("type", type);
		postMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/getdefault", postMap, 2);
	}

	public static String editCity(String latitude, String longitude, String addressDetail, String address, String memo,
			String item_deail, String end_time, String start_time, String price, String count, String type,
			String class_id, String same_city_item_name, String same_city_item_id) {
		// Unlike publishseamCity, this goes through the form path with raw values, no per-field
		// encoding and no image parts; images are added and removed through addSeamCityPhoto and
		// delSameCityImg. It also sends no city_id or user_id, and same_city_item_id identifies
		// the item.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("latitude", latitude);
		postMap.put("longitude", longitude);
		postMap.put("addressDetail", addressDetail);
		postMap.put("address", address);
		postMap.put("memo", memo);
		postMap.put("item_deail", item_deail);
		postMap.put("end_time", end_time);
		postMap.put("start_time", start_time);
		postMap.put("price", price);
		postMap.put("count", count);
		postMap.put("type", type);
		postMap.put("class_id", class_id);
		postMap.put("same_city_item_name", same_city_item_name);
		postMap.put("same_city_item_id", same_city_item_id);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/updatesamecityitem", postMap, 2);
	}

	public static String editGoods(String latitude, String longitude, String send_address, String address_detail,
			String goods_id, String goods_new_prices, String limit_buy_nums, String logistics_fees, String stock_num,
			String advance_rate, String goods_price, String is_shelves, String is_new, String discount,
			String goods_detail, String class_id, String goods_name) {
		// Form-style update of an existing goods item, identified by goods_id. It sends no city_id
		// or user_id, and image changes go through addGoodsPhoto and delGoodsImg.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("latitude", latitude);
		postMap.put("longitude", longitude);
		postMap.put("send_address", send_address);
		postMap.put("address_detail", address_detail);
		postMap.put("goods_id", goods_id);
		postMap.put("goods_new_prices", goods_new_prices);
		postMap.put("limit_buy_nums", limit_buy_nums);
		postMap.put("logistics_fees", logistics_fees);
		postMap.put("stock_num", stock_num);
		postMap.put("advance_rate", advance_rate);
		postMap.put("goods_price", goods_price);
		postMap.put("is_shelves", is_shelves);
		postMap.put("is_new", is_new);
		postMap.put("discount", discount);
		postMap.put("goods_detail", goods_detail);
		postMap.put("class_id", class_id);
		postMap.put("goods_name", goods_name);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/updategoodsinfo", postMap, 2);
	}

	public static String editZhonghou(String latitude, String longitude, String address_detail, String send_address,
			String is_new, String crowd_item_id, String memo, String item_deail, String arrive_time, String end_time,
			String start_time, String advance_rate, String logistics_fees, String min_buy_num, String max_buy_num,
			String goods_price, String total_num, String class_id, String crowd_item_name) {
		// Form-style update of a crowdfunding item, identified by crowd_item_id; its images are
		// handled by addPhoto and delZhogngChouImg.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("latitude", latitude);
		postMap.put("longitude", longitude);
		postMap.put("address_detail", address_detail);
		postMap.put("send_address", send_address);
		postMap.put("is_new", is_new);
		postMap.put("crowd_item_id", crowd_item_id);
		postMap.put("memo", memo);
		postMap.put("item_deail", item_deail);
		postMap.put("arrive_time", arrive_time);
		postMap.put("end_time", end_time);
		postMap.put("start_time", start_time);
		postMap.put("advance_rate", advance_rate);
		postMap.put("logistics_fees", logistics_fees);
		postMap.put("min_buy_num", min_buy_num);
		postMap.put("max_buy_num", max_buy_num);
		postMap.put("goods_price", goods_price);
		postMap.put("total_num", total_num);
		postMap.put("class_id", class_id);
		postMap.put("crowd_item_name", crowd_item_name);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/crowdfundingitemedit", postMap, 2);
	}

	public static String support(String user_id, String same_city_item_id, String message, String support_num) {
		// support_num is passed as a String without a range check, and message is sent exactly as
		// given.
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("user_id", user_id);
		postMap.put("same_city_item_id", same_city_item_id);
		postMap.put("message", message);
		postMap.put("support_num", support_num);
		return GetPostUtils.getDataByPostEnstry("http://shop.example/addsupport", postMap, 2);
	}
}
