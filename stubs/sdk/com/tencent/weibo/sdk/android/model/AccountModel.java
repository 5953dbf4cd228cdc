/* Stand-in for the Tencent Weibo SDK's AccountModel: the access token the API calls use. */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private String mAccessToken;

	public AccountModel(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
