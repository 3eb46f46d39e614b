/*
 * Reads the system resources rather than an activity's, so it needs no context and reflects the
 * device's current configuration.
 */
package kr.ixtevio.lib.util;

import android.content.res.Resources;

/**
 * Phone or tablet, by the screen's smallest width (600dp and more is a tablet).
 */
public class ActivityUtils {
	public static boolean isTablet() {
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isPhone() {
		return !isTablet();
	}
}
