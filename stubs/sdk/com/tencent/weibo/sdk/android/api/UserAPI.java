/* Stand-in for the Tencent Weibo SDK's UserAPI: no Tencent Weibo service exists here, so asking
 * for the user's details answers, on the main thread, with an empty result (getObj() == null). */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class UserAPI {
	private AccountModel mAccount;

	public UserAPI(AccountModel account) {
		mAccount = account;
	}

	public void getUserInfo(Context context, String format, final HttpCallback callback,
			Class<?> cls, int resultType) {
		Log.d("UserAPI", "no Tencent Weibo service here for token " + mAccount.getAccessToken());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(new ModelResult(null));
			}
		});
	}
}
