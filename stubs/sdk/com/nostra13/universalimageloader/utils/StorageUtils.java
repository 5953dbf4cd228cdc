/* Stand-in for Universal Image Loader's StorageUtils (customised, with getPath): the app's cache
 * folder on external storage when it is mounted, else its internal cache folder; the path ends
 * with "/" so a file name can be appended. */
package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {

	public static String getPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory() + "/Android/data/"
					+ context.getPackageName() + "/cache/";
		}
		return context.getCacheDir() + "/";
	}
}
