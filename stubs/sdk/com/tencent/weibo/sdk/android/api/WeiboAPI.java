/* Stand-in for the Tencent Weibo SDK's WeiboAPI: tells whether the stored sign-in has expired
 * (AUTHORIZETIME and EXPIRES_IN, both in seconds, in the SDK preferences). */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;

public class WeiboAPI {
	public WeiboAPI(AccountModel account) {
	}

	public boolean isAuthorizeExpired(Context context) {
		long authorizeTime = Long.parseLong(Util.getSharePersistent(context, "AUTHORIZETIME"));
		long expiresIn = Long.parseLong(Util.getSharePersistent(context, "EXPIRES_IN"));
		return System.currentTimeMillis() / 1000 >= authorizeTime + expiresIn;
	}
}
