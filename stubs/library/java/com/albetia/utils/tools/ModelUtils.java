// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills models from the server's JSON by reflection: each String field takes the value of the
 * same name (Base64 mode 1 decoded when encoded is true), each ArrayList field the array of the
 * same name, filled with its element type. Fields whose name ends in "Ignore" and static fields
 * are skipped.
 */
public class ModelUtils {

	/**
	 * Returns null when json is empty or not JSON. Otherwise a model: filled from the object
	 * resultName when codeName is "100", else with empty fields.
	 */
	public static <T> T getModel(String codeName, String resultName, Class<T> clazz, String json, boolean encoded) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = null;
			if ("100".equals(object.optString(codeName))) {
				result = object.optJSONObject(resultName);
			}
			if (result == null) {
				result = new JSONObject();
			}
			return fillModel(clazz, result, encoded);
		} catch (Exception e) {
			LoggerUtils.i("ModelUtils", "getModel " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}

	/**
	 * Returns null when json is empty or not JSON, an empty list when codeName is not "100", else
	 * the models of the array resultName.
	 */
	public static <T> List<T> getModelList(String codeName, String resultName, Class<T> clazz, String json, boolean encoded) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			if (!"100".equals(object.optString(codeName))) {
				return new ArrayList<T>();
			}
			return fillList(clazz, object.optJSONArray(resultName), encoded);
		} catch (Exception e) {
			LoggerUtils.i("ModelUtils", "getModelList " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}

	private static <T> ArrayList<T> fillList(Class<T> clazz, JSONArray array, boolean encoded) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				list.add(fillModel(clazz, item == null ? new JSONObject() : item, encoded));
			}
		}
		return list;
	}

	private static <T> T fillModel(Class<T> clazz, JSONObject object, boolean encoded) throws Exception {
		T model = clazz.newInstance();
		for (Field field : clazz.getDeclaredFields()) {
			String name = field.getName();
			if (name.endsWith("Ignore") || Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			field.setAccessible(true);
			if (field.getType() == String.class) {
				String value = object.optString(name);
				if (encoded) {
					value = Base64Utils.decode(value, 1);
				}
				field.set(model, value);
			} else if (field.getType() == ArrayList.class) {
				Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				field.set(model, fillList(itemClass, object.optJSONArray(name), encoded));
			}
		}
		return model;
	}
}
