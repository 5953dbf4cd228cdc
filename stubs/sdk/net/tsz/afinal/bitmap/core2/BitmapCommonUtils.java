/* Stand-in for the afinal library's BitmapCommonUtils (in the core2 package, as the app imports it). */
package net.tsz.afinal.bitmap.core2;

import java.io.File;

import android.content.Context;

public class BitmapCommonUtils {

	/** The app's cache folder on external storage (Android/data/<package>/cache). */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
