/* Stand-in for the Tencent Weibo SDK's api.util.Util: keeps the sign-in values (ACCESS_TOKEN,
 * OPEN_ID, EXPIRES_IN, AUTHORIZETIME ...) in the SDK's own preferences. */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {
	private static final String PREFS = "tencent_weibo_sdk";

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}
