/* Stand-in for Umeng's UmengUpdateAgent: there is no update service here, so a check never finds
 * a new version; it is only written to the log. */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean sUpdateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		sUpdateOnlyWifi = updateOnlyWifi;
	}

	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update check (only on wifi: " + sUpdateOnlyWifi
				+ "): no update service, no new version");
	}
}
