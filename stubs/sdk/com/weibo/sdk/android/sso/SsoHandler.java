/* Stand-in for the Sina Weibo SDK's SsoHandler (sign-in through the Weibo client or its web page):
 * no Sina sign-in service exists here, so an authorisation never completes and the listener is
 * never called. */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private Activity mActivity;

	public SsoHandler(Activity activity, Weibo weibo) {
		mActivity = activity;
	}

	public void authorize(WeiboAuthListener listener) {
		Log.d("SsoHandler", "no Sina Weibo sign-in service here: "
				+ mActivity.getClass().getSimpleName() + " stays unauthorised");
	}

	/** Nothing was started by authorize(), so no result belongs to it. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
