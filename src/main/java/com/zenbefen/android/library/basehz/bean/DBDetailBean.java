/*
 * Inherits every field and accessor; only its class, and therefore its table, differs.
 */
package com.zenbefen.android.library.basehz.bean;

/**
 * 详情接口返回数据的本地缓存，字段同DBListBean，单独一张表
 */
public class DBDetailBean extends DBListBean {
	private static final long serialVersionUID = 1L;
}
