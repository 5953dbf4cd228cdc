/*
 * Static, mutable, null-initialised holders for the API host, the app key and id, and the keys and
 * redirect URLs of several sharing platforms. Util.getUrl prefixes every path with API_HOST, so
 * while it is still null, string concatenation yields URLs starting with "null".
 */
package com.zenbefen.android.library.basehz.constant;

/**
 * @description 接口地址及第三方平台的key，启动时由InitUtil从res/raw/system读取
 */
public class Constants {
	public static String API_HOST = null;
	public static String APP_KEY = null;
	public static String APP_ID = null;

	public static String SINA_SUNSUMER_KEY = null;
	public static String SINA_REDIRECT_URL = null;

	public static String TENCENT_SUNSUMER_KEY = null;
	public static String TENCENT_REDIRECT_URL = null;
	public static String TENCENT_APP_SECRET = null;

	public static String WEIXIN_APP_ID = null;

	public static String RENREN_API_KEY = null;
	public static String RENREN_SECRET_KEY = null;
	public static String RENREN_APP_ID = null;

	public static String TENCENT_ZONE_APP_ID = null;
	public static String TENCENT_ZONE_APP_KEY = null;
}
