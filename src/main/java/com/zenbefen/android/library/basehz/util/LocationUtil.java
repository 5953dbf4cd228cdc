/*
 * Resolves one location and always reports it through CurrentLocationListener on the main looper.
 * Unless refresh is set, it returns the first last-known fix found among the enabled providers.
 * Otherwise, or when there is none, it asks every enabled provider for a single update and posts a
 * timeout that cancels the requests and reports failure.
 */
package com.zenbefen.android.library.basehz.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * @description 系统定位：优先使用最近一次的位置，没有则请求一次定位，超时算失败
 */
public class LocationUtil {
	private static final long TIMEOUT = 20 * 1000;

	/**
	 * @param refresh true时不用最近一次的位置，总是重新定位
	 */
	public static void getLocation(Context context, boolean refresh, final CurrentLocationListener listener) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final Handler handler = new Handler(Looper.getMainLooper());
		try {
			// getProviders(true) lists only enabled providers. Calls in this block that need
			// location permission throw SecurityException, which is caught at the end.
			List<String> providers = lm.getProviders(true);
			if (!refresh) {
				for (String provider : providers) {
					final Location last = lm.getLastKnownLocation(provider);
					if (last != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onReceiveLocationSuccess(String.valueOf(last.getLatitude()), String.valueOf(last.getLongitude()));
							}
						});
						return;
					}
				}
			}
			if (providers.isEmpty()) {
				fail(handler, listener);
				return;
			}
			final LocationListener locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// Clearing the handler cancels the pending timeout, so failure is not reported
					// after a success has been delivered.
					handler.removeCallbacksAndMessages(null);
					lm.removeUpdates(this);
					listener.onReceiveLocationSuccess(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : providers) {
				// Updates are delivered on the main looper, so the listener runs on the main
				// thread on this path as well as the posted ones.
				lm.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// If no update has arrived after TIMEOUT (20 * 1000 ms, that is 20 seconds),
					// all requests are removed before failure is reported.
					lm.removeUpdates(locationListener);
					listener.onReceiveLocationFail();
				}
			}, TIMEOUT);
		} catch (SecurityException e) {
			// 没有定位权限
			fail(handler, listener);
		}
	}

	private static void fail(Handler handler, final CurrentLocationListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveLocationFail();
			}
		});
	}
}
