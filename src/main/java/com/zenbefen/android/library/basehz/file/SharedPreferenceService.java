/*
 * Reads and writes string and int settings in one private SharedPreferences file through
 * overloaded get and put methods. getInstance caches a single instance, and every write is
 * committed synchronously.
 */
package com.zenbefen.android.library.basehz.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置的读写，全部保存在同一个SharedPreferences文件中
 */
public class SharedPreferenceService {
	private static final String PREFERENCE_NAME = "basehz_preferences";

	private static SharedPreferenceService mInstance;

	private Context mAppContext;
	private SharedPreferences mPreferences;

	private SharedPreferenceService(Context appContext) {
		mAppContext = appContext;
		mPreferences = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 同一个Application共用一个实例
	 */
	public static synchronized SharedPreferenceService getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A new instance is built when none exists or when the caller's application context
		// differs from the cached one. This keeps the cached preferences bound to the current
		// application.
		if (mInstance == null || mInstance.mAppContext != appContext) {
			mInstance = new SharedPreferenceService(appContext);
		}
		return mInstance;
	}

	public String get(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public int get(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void put(String key, String value) {
		// commit() writes to disk before returning and blocks the calling thread, so a following
		// get sees the value immediately.
		mPreferences.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}
}
