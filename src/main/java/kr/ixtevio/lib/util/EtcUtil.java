/*
 * Two separate root checks, one on the build tags and one on known su and superuser paths, plus
 * toast helpers that all end in Lib.toaster.
 */
package kr.ixtevio.lib.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.io.File;

/**
 * Root checks and toasts.
 */
public class EtcUtil {
	private static final String[] ROOT_FILES = {
			"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
			"/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
			"/system/app/Superuser.apk", "/system/app/SuperSU.apk"};

	/** True when the system was built with test keys, as rooted custom builds are. */
	public static boolean isRooted() {
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}

	/** True when an su binary or a superuser app is on the device. */
	public static boolean isRootingFile() {
		for (String path : ROOT_FILES) {
			// The first path that exists ends the search; a path the app cannot inspect reads as
			// absent.
			if (new File(path).exists()) return true;
		}
		return false;
	}

	public static void toaster(Context context, String message, int duration) {
		// Every overload ends here, so all toasts go through Lib.toaster.
		kr.ixtevio.lib.zoneplayer.util.Lib.toaster(context, message, duration);
	}

	public static void toaster(Context context, String message) {
		// Short is the duration for both overloads that take none.
		toaster(context, message, Toast.LENGTH_SHORT);
	}

	public static void toaster(Context context, int resId) {
		// The id is resolved through the given context, so it must name a string resource.
		toaster(context, context.getString(resId), Toast.LENGTH_SHORT);
	}
}
