/*
 * Reads values out of JSON response strings with org.json and builds model objects from them by
 * reflection. getResponceCode pulls an integer status code. The getResult and getParamInfo
 * variants pull one string, optionally from one object level deeper, and may pass it through
 * Base64Utils.decode with a mode number. getModelList, getModelValue and getModelListValue find an
 * array or object in a response and hand it to the two setModelValues methods, which recurse into
 * each other: the array form calls the object form for each element, and the object form calls the
 * array form for each ArrayList field. Enstry goes the other way, turning a map into an encoded
 * JSON string.
 */
package com.albetia.shopunion.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.tools.Base64Utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通json解析类
 * 
 */
public class JsonParse {
	/**
	 * 获取 结果码
	 * 
	 * @param result
	 * @return
	 */
	public static int getResponceCode(String result) {
		return getResponceCode(result, "code");
	}
	
	/**
	 * Returns -1 when result is null or empty, is not JSON, lacks codeName, or holds a value that
	 * does not parse as an int. For example {"code":"100"} gives 100 and {"code":"ok"} gives -1.
	 * getString also turns a number into text, so {"code":100} gives 100 too.
	 */
	public static int getResponceCode(String result,String codeName) {
		int code = -1;
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				code = Integer.valueOf(jsonObject.getString(codeName));
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * 
	 * @param data
	 * @param resultName
	 * @param name
	 * @param isEnstry
	 *            0 正常解码 1url解码 2标准解码
	 * @return
	 */
	public static String getResult(String data, String resultName, String name, int isEnstry) {

		// content is assigned only after every lookup succeeds, so any JSONException returns "".
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			String result = jsonObject.getString(resultName);
			// With no name, the whole value under resultName is decoded. Otherwise that value is
			// parsed again as a JSON object, and only its name entry is decoded.
			if (TextUtils.isEmpty(name)) {
				content = Base64Utils.decode(result, isEnstry);
			} else {

				JSONObject jObject = new JSONObject(result);
				content = Base64Utils.decode(jObject.getString(name), isEnstry);
				Log.i("car", "is==" + isEnstry);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return content;
	}

	/**
	 * Does the same lookup as the four-argument form but returns the raw string without decoding.
	 */
	public static String getResult(String data, String resultName, String name) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			content = jsonObject.getString(resultName);
			if (!TextUtils.isEmpty(name)) {
				JSONObject jObject = new JSONObject(content);
				content = jObject.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Resets content because it may already hold the outer value when the inner parse or
			// lookup fails.
			content = "";
		}
		return content;
	}

	/**
	 * 获取要返回的参数
	 * 
	 * @param data
	 * @param decode
	 *            0 正常解码 1url解码 2标准解码
	 * @return
	 */
	public static String getParamInfo(String data, String paramName, int decode) {
		// optString yields "" for a missing key, so that case returns early without calling
		// decode. Only malformed data reaches the catch.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String result = jsonObject.optString(paramName);
				if (TextUtils.isEmpty(result)) {
					return "";
				} else {
					return Base64Utils.decode(result, decode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 获取实例集合方法
	 * 
	 * @param codeName
	 *            状态码字符串名称
	 * @param rName
	 *            结果更外层的字符串名称
	 * @param lName
	 *            最终集合的字符串名称
	 * @param index
	 *            外层数组中的索引
	 * @param clazz
	 *            集合内实例对象的Class
	 * @param data
	 *            json数据
	 * @return
	 */
	public static <T> List<T> getModelList(String codeName, String rName, String lName, int index, Class<T> clazz, String data, boolean isEnstry) {
		// The result is null only when data is null. Once parsing starts it is an empty list, so a
		// code other than "100" gives an empty list. Any exception, including reflection errors,
		// is logged and also leaves the list empty.
		List<T> list = null;
		if (data != null) {
			try {
				list = new ArrayList<T>();

				JSONObject jsonObject = new JSONObject(data);
				// The path is data[rName][index][lName]. For example
				// {"code":"100","result":[{"items":[…]}]} with rName "result", index 0 and lName
				// "items" maps the items array.
				if (jsonObject.getString(codeName).equals("100")) {
					JSONArray array = jsonObject.getJSONArray(rName);
					if (array != null) {

						JSONObject object = array.getJSONObject(index);
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							JSONArray jsonArray = object.getJSONArray(lName);
							list = setModelValues(clazz, jsonArray, isEnstry);
						}
					}
				}

			} catch (Exception e) {
				Log.i("ModelUtils", "获取 实例集合错误==" + e.getClass() + "==" + e.getMessage());
			}
		}
		return list;
	}

	/**
	 * 为集合每个实例赋值
	 * 
	 * @param clazz
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	public static <T> ArrayList<T> setModelValues(Class<T> clazz, JSONArray jsonArray, boolean isEnstry) throws Exception {

		// Each element must be a JSON object, and the output keeps the array's order. A null array
		// gives an empty list, not null.
		ArrayList<T> list = new ArrayList<T>();

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsob = jsonArray.getJSONObject(i);
				Log.i("chen", "object is===" + jsob.toString());

				list.add(setModelValues(clazz, jsob, isEnstry));
			}
		}
		return list;
	}

	/**
	 * 为单个model实例赋值 通过递归实现内部model赋值
	 * 
	 * @param clazz
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public static <T> T setModelValues(Class<T> clazz, JSONObject jsonObject, boolean isEnstry) throws Exception {
		// clazz needs an accessible no-argument constructor. Only fields declared on clazz itself
		// are filled, not inherited ones, and fields whose names end in Ignore are skipped.
		T model = null;
		if (jsonObject != null) {
			model = clazz.newInstance();

			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);

				String fieldName = field.getName();
				if (!fieldName.endsWith("Ignore")) {
					// Only fields declared exactly as ArrayList are treated as nested lists. The
					// element class comes from the generic type argument, and the JSON key must be
					// the field name and hold an array. Otherwise getJSONArray throws and the
					// whole model fails.
					if (field.getType().equals(ArrayList.class)) {
						ParameterizedType pType = (ParameterizedType) field.getGenericType();
						Class classz = (Class) pType.getActualTypeArguments()[0];
						ArrayList list = setModelValues(classz, jsonObject.getJSONArray(fieldName), isEnstry);
						field.set(model, list);
					} else {

						// Every other field is set from a string, so such fields must be declared
						// as String. A missing key gives "", and when isEnstry is true the value
						// is decoded with mode 1.
						String value = jsonObject.optString(fieldName);
						Log.i("ModelUtils", "测试==" + fieldName + "===" + value + "===" + isEnstry);
						if (isEnstry) {

							value = Base64Utils.decode(value, 1);
						}
						field.set(model, value);
					}

				}
			}

		}
		return model;
	}

	/**
	 * 当一个请求里面有一个结果对象的时候，使用该方法获取
	 * 
	 * @param clazz
	 *            实例对象的Class
	 * @param data
	 *            返回的json字符串
	 * @param name
	 *            结果对象的字段名称
	 * @return 经过解析获取的实例
	 */
	public static <T> T getModelValue(Class<T> clazz, String data, String name) throws Exception {
		// Expects the entry under "result" to be JSON text containing name, and that entry to be
		// JSON text for one object. Values are always decoded. Empty data returns null, and parse
		// errors reach the caller.
		T model = null;
		if (TextUtils.isEmpty(data)) {
			model = null;
		} else {
			String result = new JSONObject(data).getString("result");
			JSONObject object = new JSONObject(result);

			String content = object.getString(name);
			JSONObject jo = new JSONObject(content);
			model = setModelValues(clazz, jo, true);
		}
		return model;
	}

	/**
	 * Same unwrapping as getModelValue, but the entry under name must be a JSON array, mapped
	 * element by element.
	 */
	public static <T> List<T> getModelListValue(Class<T> clazz, String data, String name) throws Exception {
		List<T> list = null;
		if (TextUtils.isEmpty(data)) {
			list = null;
		} else {
			String result = new JSONObject(data).getString("result");
			JSONObject object = new JSONObject(result);

			String content = object.getString(name);
			JSONArray jsonArray = new JSONArray(content);
			list = setModelValues(clazz, jsonArray, true);
		}
		return list;
	}

	/**
	 * Builds the JSON text by hand: keys are written as given, each value is encoded with mode 1
	 * and quoted, and the text is then encoded again with decodeType. For example {a=x} becomes
	 * {"a":"<x encoded>"} before the outer encoding. Any exception, such as a null map, returns
	 * "".
	 */
	public static String Enstry(Map<String, String> param, int decodeType) {
		String string = "";
		try {
			Set<String> keySet = param.keySet();
			Iterator<String> iterator = keySet.iterator();
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			while (iterator.hasNext()) {
				builder.append("\"");
				String key = iterator.next();
				String value = param.get(key);

				builder.append(key + "\":\"");
				builder.append(Base64Utils.encode(value, 1) + "\"");
				builder.append(",");
			}

			String encode = builder.toString();
			// An empty map adds no comma and so yields {}.
			if (encode.endsWith(",")) {
				encode = encode.substring(0, encode.length() - 1);
			}
			encode = encode + "}";
			Log.i("mifen", "en==" + encode);
			string=Base64Utils.encode(encode, decodeType);
		} catch (Exception e) {
		}
		Log.i("mifen", "string==" + string);
		return string;

	}

}
