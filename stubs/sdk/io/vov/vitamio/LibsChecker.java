/* Stand-in for Vitamio's LibsChecker: the stand-in plays through Android's own media classes and
 * needs no native libraries, so there is nothing to check or install. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return Vitamio.initialize(ctx);
	}
}
