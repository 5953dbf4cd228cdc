/* Stand-in for the afinal library's ImageCache: where ImageFetcher keeps its image files. */
package net.tsz.afinal.bitmap.core;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class ImageCache {

	/** uniqueName under the external cache folder when external storage is mounted, else under the internal one. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = BitmapCommonUtils.getExternalCacheDir(context);
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}
}
