/*
 * Static screen helpers. isScreenOff treats a non-interactive PowerManager as screen off, and
 * goHome starts the launcher the way the Home key would.
 */
package kr.ixtevio.lib.zoneplayer.service.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

/**
 * The device's screen: whether it is off, and going to the home screen.
 */
public class Screen {

	/** Whether this Android can tell that the screen is off (PowerManager.isInteractive). */
	public static boolean canScreenOff() {
		// isInteractive was added in API 20, so isScreenOff should run only when this returns
		// true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
	}

	public static boolean isScreenOff(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A missing PowerManager counts as screen on.
		return pm != null && !pm.isInteractive();
	}

	public static void goHome(Activity activity) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(home);
	}
}
