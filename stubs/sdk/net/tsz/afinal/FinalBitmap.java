/* Stand-in for the afinal library's FinalBitmap (customised here): hands out an ImageFetcher that
 * shows the given loading image while it loads. */
package net.tsz.afinal;

import net.tsz.afinal.bitmap.core.ImageFetcher;
import android.content.Context;

public class FinalBitmap {

	public static ImageFetcher getImageFetcher(Context context, int loadingResId) {
		return new ImageFetcher(context, loadingResId);
	}
}
