/* Stand-in for the Sina Weibo SDK's Weibo: holds the app key and redirect URL of the one
 * instance. */
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo mInstance;

	private String mAppKey;
	private String mRedirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (mInstance == null) {
			mInstance = new Weibo();
		}
		mInstance.mAppKey = appKey;
		mInstance.mRedirectUrl = redirectUrl;
		return mInstance;
	}
}
