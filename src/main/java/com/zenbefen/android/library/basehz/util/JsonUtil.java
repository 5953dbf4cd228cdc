/*
 * Turns JSON arrays of objects into bean lists by reflection. parseArray creates one bean per
 * element with its no-argument constructor. fillBean then sets each instance String field through
 * parseValue, which reads the key as plain text or joins an image object into one address.
 * Malformed JSON or a missing array element throws out of the public methods.
 */
package com.zenbefen.android.library.basehz.util;

import com.zenbefen.android.library.basehz.bean.DataBean;
import com.zenbefen.android.library.basehz.bean.HelpBean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description json解析
 * 接口返回对象数组，bean的每个String字段取同名的key(dataId取"id")；
 * 值为图片对象{host, dir, filepath, filename}时拼成图片地址
 */
public class JsonUtil {

	/**
	 * 取key对应的值，没有该key时返回""，json的null返回"null"
	 */
	public static String parseJsonBykey(JSONObject obj, String key) {
		return obj.optString(key);
	}

	/**
	 * 对象数组 -> DataBean列表
	 */
	public static ArrayList<Serializable> getDataJsonArrayList(String json) throws Exception {
		return parseArray(new JSONArray(json), DataBean.class);
	}

	/**
	 * 数组的第一个元素才是对象数组，如[[{...}, {...}]]
	 */
	public static ArrayList<Serializable> getDataJsonArrayList1(String json) throws Exception {
		// Only the first element of the outer array is read; any other elements are ignored.
		return parseArray(new JSONArray(json).getJSONArray(0), DataBean.class);
	}

	/**
	 * 对象数组 -> HelpBean列表(求助、爆料、评论)
	 */
	public static ArrayList<HelpBean> getHelpBeanList(String json) throws Exception {
		return parseArray(new JSONArray(json), HelpBean.class);
	}

	private static <T> ArrayList<T> parseArray(JSONArray array, Class<? extends T> type) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Each bean class needs an accessible no-argument constructor. Otherwise the
			// reflective exception propagates and no list is returned.
			T bean = type.getDeclaredConstructor().newInstance();
			fillBean(bean, array.getJSONObject(i));
			list.add(bean);
		}
		return list;
	}

	private static void fillBean(Object bean, JSONObject obj) throws IllegalAccessException {
		for (Field field : bean.getClass().getDeclaredFields()) {
			// Fields that are not String, and static fields such as a serialVersionUID constant,
			// are left untouched.
			if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String key = "dataId".equals(field.getName()) ? "id" : field.getName();
			field.setAccessible(true);
			field.set(bean, parseValue(obj, key));
		}
	}

	private static String parseValue(JSONObject obj, String key) {
		JSONObject img = obj.optJSONObject(key);
		if (img != null) {
			// For example, {"host":"h/","dir":"d/","filepath":"p/","filename":"a.jpg"} becomes
			// "h/d/p/a.jpg". A missing part contributes "".
			return parseJsonBykey(img, "host") + parseJsonBykey(img, "dir") + parseJsonBykey(img, "filepath")
					+ parseJsonBykey(img, "filename");
		}
		return parseJsonBykey(obj, key);
	}
}
