/* Stand-in for Vitamio's io.vov.utils.StringUtils: formats a play time. */
package io.vov.utils;

import java.util.Locale;

public class StringUtils {

	/** 65000 gives "01:05"; from one hour on the hours are shown too: 3725000 gives "01:02:05". */
	public static String generateTime(long time) {
		long totalSeconds = time / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
