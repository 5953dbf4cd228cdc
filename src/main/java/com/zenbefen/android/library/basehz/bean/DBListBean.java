/*
 * Cache row holding a key url, the raw response data and a save time; url and id can be written
 * but not read through this class.
 */
package com.zenbefen.android.library.basehz.bean;

import java.io.Serializable;

/**
 * 列表接口返回数据的本地缓存(FinalDb表)，以请求url为键
 */
public class DBListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * FinalDb主键
	 */
	private int id;
	private String url;
	/**
	 * Stored as one string, exactly as set.
	 */
	private String data;
	/**
	 * 保存时间，毫秒数字符串
	 */
	private String save_time;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}
}
