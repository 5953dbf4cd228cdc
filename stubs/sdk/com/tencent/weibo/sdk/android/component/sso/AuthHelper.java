/* Stand-in for the Tencent Weibo SDK's AuthHelper (sign-in through the Tencent Weibo client): no
 * Tencent sign-in service exists here, so an authorisation never completes and the listener is
 * never called. */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.util.Log;

public class AuthHelper {
	private static long sAppKey;

	public static void register(Context context, long appKey, String appSecret,
			OnAuthListener listener) {
		sAppKey = appKey;
	}

	public static void auth(Context context, String extra) {
		Log.d("AuthHelper", "no Tencent Weibo sign-in service here: app " + sAppKey
				+ " stays unauthorised");
	}
}
