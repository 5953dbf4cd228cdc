/* Stand-in for the Sina Weibo SDK's Weibo: the one instance that the sign-in calls take (no sign-in service
 * exists here, so it holds nothing). */
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo mInstance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (mInstance == null) {
			mInstance = new Weibo();
		}
		return mInstance;
	}
}
