/* Stand-in for Vitamio's Vitamio class: there are no native libraries to extract, so initialising
 * always succeeds. */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean initialize(Context ctx) {
		return true;
	}
}
