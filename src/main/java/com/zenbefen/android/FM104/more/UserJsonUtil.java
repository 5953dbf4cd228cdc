/*
 * Parses JSON text into SettingBean objects. getSettingList expects a top-level array and maps
 * each object's fields by key through JsonUtil.parseJsonBykey. It also builds an avatar address
 * from a nested "avatar" object. getSettingBean reads a single third-party login object: Sina
 * fields come from the top level, and Tencent fields come from a nested "data" object. Both throw
 * when the text is not the expected JSON shape, leaving the caller to handle it.
 */
package com.zenbefen.android.FM104.more;

import android.text.TextUtils;

import com.zenbefen.android.library.basehz.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析用户信息json
 */
public class UserJsonUtil {
	// 解析用户信息列表
	public static ArrayList<SettingBean> getSettingList(String data) throws Exception {
		ArrayList<SettingBean> list = new ArrayList<SettingBean>();
		// A non-array body throws here and propagates to the caller.
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			SettingBean bean = new SettingBean();
			JSONObject obj = array.getJSONObject(i);
			bean.setAbout(JsonUtil.parseJsonBykey(obj, "about"));
			bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
			bean.setMark(JsonUtil.parseJsonBykey(obj, "mark"));
			bean.setType(JsonUtil.parseJsonBykey(obj, "type"));
			bean.setAccess_token(JsonUtil.parseJsonBykey(obj, "access_token"));
			bean.setMember_name(JsonUtil.parseJsonBykey(obj, "member_name"));
			bean.setMember_id(JsonUtil.parseJsonBykey(obj, "member_id"));
			bean.setIsBind(JsonUtil.parseJsonBykey(obj, "is_bind"));
			bean.setIs_bind_mobile(JsonUtil.parseJsonBykey(obj, "is_bind_mobile"));
			// The JSON key "mobile" is stored as the bean's phone.
			bean.setPhone(JsonUtil.parseJsonBykey(obj, "mobile"));
			bean.setEmail(JsonUtil.parseJsonBykey(obj, "email"));
			// 获取用户头像
			try {
				// A missing or non-object "avatar" throws, is caught below, and the bean is still
				// added without an avatar.
				JSONObject app_pic = obj.getJSONObject("avatar");
				if (app_pic != null) {
					String host = JsonUtil.parseJsonBykey(app_pic, "host");
					String dir = JsonUtil.parseJsonBykey(app_pic, "dir");
					String filepath = JsonUtil.parseJsonBykey(app_pic, "filepath");
					String filename = JsonUtil.parseJsonBykey(app_pic, "filename");
					// host and filename must be non-empty and not the text "null"; dir and
					// filepath are appended unchecked, so host "h/", dir "d/", filepath "p/" and
					// filename "a.jpg" give "h/d/p/a.jpg".
					if (!TextUtils.isEmpty(host) && !"null".equals(host) && !TextUtils.isEmpty(filename) && !"null".equals(filename)) {
						bean.setAvatar(host + dir + filepath + filename);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every array element yields one bean, so the list has the same length as the array.
			list.add(bean);
		}
		return list;
	}

	// 解析新浪或腾讯微博返回的第三方用户信息
	public static SettingBean getSettingBean(String data) throws Exception {
		SettingBean bean = new SettingBean();
		JSONObject obj = new JSONObject(data);
		bean.setSina_name(JsonUtil.parseJsonBykey(obj, "name"));
		bean.setSina_screen_name(JsonUtil.parseJsonBykey(obj, "screen_name"));
		bean.setSina_avatar_url(JsonUtil.parseJsonBykey(obj, "avatar_large"));
		// getString returns the nested object's JSON text, so this only checks that "data" is
		// present, non-empty and not the text "null" before reading it as an object.
		if (obj.has("data") && !TextUtils.isEmpty(obj.getString("data")) && !"null".equals(obj.getString("data"))) {
			JSONObject tencentObj = obj.getJSONObject("data");
			bean.setTencent_head(JsonUtil.parseJsonBykey(tencentObj, "head"));
			bean.setTencent_nick(JsonUtil.parseJsonBykey(tencentObj, "nick"));
			// Only the Tencent branch fills name; a Sina-only reply leaves it unset.
			bean.setName(JsonUtil.parseJsonBykey(tencentObj, "name"));

			bean.setTencent_openid(JsonUtil.parseJsonBykey(tencentObj, "openid"));
		}
		return bean;
	}
}
