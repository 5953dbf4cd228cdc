/*
 * Saves, reads and clears one Weibo OAuth token in a private preferences file. Each read builds a
 * fresh token object from the stored values, so nothing is cached between calls.
 */
package com.zenbefen.android.FM104.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博的access_token、过期时间和uid保存在SharedPreferences中
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_weibo_token";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_TIME = "expires_time";
	private static final String KEY_UID = "uid";

	public static void keepAccessToken(Context context, Oauth2AccessToken token, String uid) {
		Editor editor = getPreferences(context).edit();
		editor.putString(KEY_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		editor.putString(KEY_UID, uid);
		// commit writes synchronously, so a read right after this call sees all three values
		// together.
		editor.commit();
	}

	public static void clear(Context context) {
		// Removes every key in this preferences file, not only the three written above.
		getPreferences(context).edit().clear().commit();
	}

	/**
	 * 没有保存过时返回空token（isSessionValid()为false），不返回null
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = getPreferences(context);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString(KEY_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}

	/**
	 * 同readAccessToken，另把保存的uid放在refreshToken中（getRefreshToken()取uid）
	 */
	public static Oauth2AccessToken readAccessTokenUid(Context context) {
		Oauth2AccessToken token = readAccessToken(context);
		// An empty string when no uid was saved.
		token.setRefreshToken(getPreferences(context).getString(KEY_UID, ""));
		return token;
	}

	/**
	 * Private mode makes the file readable only by this app.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
