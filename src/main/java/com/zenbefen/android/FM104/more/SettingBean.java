/*
 * A serializable holder for the signed-in user's profile, access token and account-binding
 * details. Each field is reached only through its own plain getter or setter, and some fields
 * offer only one direction.
 */
package com.zenbefen.android.FM104.more;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录用户信息，FinalDb中只保存当前登录用户这一行
 */
public class SettingBean implements Serializable {
	/**
	 * No method of this class reads or writes id; like DBListBean's id, it is named as the FinalDb
	 * key.
	 */
	private int id;
	private String about;
	private String name;
	private String mark;
	private String type;
	private String access_token;
	private String member_name;
	private String member_id;
	/**
	 * isBind, is_bind_mobile and sina_screen_name have setters only, so code holding a SettingBean
	 * can store them but cannot read them back through this class.
	 */
	private String isBind;
	private String is_bind_mobile;
	private String phone;
	private String email;
	private String avatar;
	private String sina_name;
	private String sina_screen_name;
	private String sina_avatar_url;
	private String tencent_head;
	private String tencent_nick;
	private String tencent_openid;
	/**
	 * extensionTel and bindMap have getters only; no method here assigns them, so they stay null
	 * unless set by other means.
	 */
	private String extensionTel;
	/**
	 * getBindMap returns the stored instance itself, so changes made through it alter this bean.
	 */
	private Map<String, String> bindMap;

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public void setIs_bind_mobile(String is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSina_name() {
		return sina_name;
	}

	public void setSina_name(String sina_name) {
		this.sina_name = sina_name;
	}

	public void setSina_screen_name(String sina_screen_name) {
		this.sina_screen_name = sina_screen_name;
	}

	public String getSina_avatar_url() {
		return sina_avatar_url;
	}

	public void setSina_avatar_url(String sina_avatar_url) {
		this.sina_avatar_url = sina_avatar_url;
	}

	public String getTencent_head() {
		return tencent_head;
	}

	public void setTencent_head(String tencent_head) {
		this.tencent_head = tencent_head;
	}

	public String getTencent_nick() {
		return tencent_nick;
	}

	public void setTencent_nick(String tencent_nick) {
		this.tencent_nick = tencent_nick;
	}

	public String getTencent_openid() {
		return tencent_openid;
	}

	public void setTencent_openid(String tencent_openid) {
		this.tencent_openid = tencent_openid;
	}

	public String getExtensionTel() {
		return extensionTel;
	}

	public Map<String, String> getBindMap() {
		return bindMap;
	}
}
