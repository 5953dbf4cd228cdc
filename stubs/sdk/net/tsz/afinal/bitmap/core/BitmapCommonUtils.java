/* Stand-in for the afinal library's BitmapCommonUtils. */
package net.tsz.afinal.bitmap.core;

import java.io.File;

import android.content.Context;

public class BitmapCommonUtils {

	/** The app's cache folder on external storage (Android/data/<package>/cache). */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
