/*
 * Callback pair that receives latitude and longitude as strings, or a failure.
 */
package com.zenbefen.android.library.basehz.util;

/**
 * 定位结果回调，在主线程调用
 */
public interface CurrentLocationListener {
	void onReceiveLocationSuccess(String latitude, String longitude);

	void onReceiveLocationFail();
}
