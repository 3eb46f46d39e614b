/*
 * Sends debug logs under one tag; a null message logs as "null".
 */
package kr.ixtevio.lib.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "IXTEVIO";

	public static void log(String message) {
		Log.d(TAG, String.valueOf(message));
	}
}
