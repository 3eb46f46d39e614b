/*
 * Static helpers the player calls from any class: logging under one tag, toasts posted to the main
 * thread, device and app facts from Build and the package manager, connectivity checks, time
 * strings in clock and word form, rate and number strings fixed to US formatting, a charset guess
 * for subtitle files, a running-process check, a six-digit code made from a hash, and a logcat
 * dump to a file. The only shared state is the tag and one Handler bound to the main looper, which
 * every toaster overload uses. None of the methods depend on the order in which they are called.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers shared by the player library: log, toasts, device and app facts, network state,
 * time and rate formatting and subtitle file encoding.
 */
public class Lib {
	private static final String TAG = "IXTEVIO/ZONEPLAYER";
	/**
	 * Bound to the main looper whatever thread first loads the class, so posts from worker threads
	 * still run on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void log(String message) {
		// String.valueOf makes a null message log as the text "null" instead of passing null to
		// Log.d.
		Log.d(TAG, String.valueOf(message));
	}

	/**
	 * Toasts are posted to the main thread, so any thread may call these.
	 */
	public static void toaster(final Context context, final String message, final int duration) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		});
	}

	public static void toaster(Context context, String message) {
		toaster(context, message, Toast.LENGTH_SHORT);
	}

	public static void toaster(Context context, int resId, int duration) {
		// The string is resolved on the calling thread before posting, so an unknown id throws
		// Resources.NotFoundException here rather than later.
		toaster(context, context.getString(resId), duration);
	}

	public static void toaster(Context context, int resId) {
		toaster(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	/**
	 * A UUID named from the device's ANDROID_ID; where the device has none, a random one is kept in
	 * the preferences so the value stays the same on this device.
	 */
	public static String getDeviceUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or blank ANDROID_ID falls through to the UUID stored in the preferences.
		if (androidId != null && androidId.length() > 0) {
			// nameUUIDFromBytes hashes the id bytes into a name-based UUID, so the same ANDROID_ID
			// always gives the same string.
			return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
		}
		android.content.SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = prefs.getString("device-uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// apply() writes in the background, but the in-memory preferences already hold the new
			// value for the next call.
			prefs.edit().putString("device-uuid", uuid).apply();
		}
		return uuid;
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	public static String getOsName() {
		return Build.VERSION.RELEASE;
	}

	public static String getOSVersion() {
		return getOsName();
	}

	public static String getAppVersionName(Context context) {
		try {
			// A NameNotFoundException gives an empty string, but versionName itself can still be
			// null when the manifest sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * False on an emulator (a virtual device), true on a real one.
	 */
	public static boolean checkVirtual() {
		// A single match among these fingerprint, model, manufacturer, hardware and product checks
		// counts as an emulator; for example, HARDWARE "ranchu" alone makes the method return
		// false.
		return !(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.equals("google_sdk"));
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No ConnectivityManager or no active network both count as offline.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * "m:ss" under an hour, "h:mm:ss" from an hour on; negative times get a leading "-".
	 */
	public static String millisToString(long millis) {
		// The sign is split off and the absolute value is formatted, so the minus appears once at
		// the front.
		String sign = millis < 0 ? "-" : "";
		long seconds = Math.abs(millis) / 1000;
		long hours = seconds / 3600;
		if (hours > 0) {
			// Minutes are reduced modulo 60 only in this branch; 3601000 ms is 3601 s, which gives
			// 1 hour, 0 minutes and 1 second, "1:00:01".
			return String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, (seconds / 60) % 60, seconds % 60);
		}
		// Under an hour the minutes are not padded; 65000 ms gives "1:05".
		return String.format(Locale.US, "%s%d:%02d", sign, seconds / 60, seconds % 60);
	}

	/**
	 * A duration as words: "1h 05m", "12m 03s" or "45s".
	 */
	public static String millisToText(long millis) {
		// The sign is dropped, so -90000 and 90000 both give "1m 30s".
		long seconds = Math.abs(millis) / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds / 60) % 60;
		if (hours > 0) {
			// Seconds are left out once hours are shown; 3725000 ms gives "1h 02m".
			return String.format(Locale.US, "%dh %02dm", hours, minutes);
		} else if (minutes > 0) {
			return String.format(Locale.US, "%dm %02ds", minutes, seconds % 60);
		}
		return String.format(Locale.US, "%ds", seconds);
	}

	/**
	 * Always "hh:mm:ss".
	 */
	public static String getHourTimeFormat(int millis) {
		// Integer division drops fractions of a second, and hours are not wrapped at 24, so
		// 90000000 ms gives "25:00:00".
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/**
	 * One decimal, as the rate steps by 0.1: 1.1000001f gives "1.1".
	 */
	public static String formatRateString(float rate) {
		// Locale.US keeps the decimal point a dot in every device locale, and %.1f rounds half up.
		return String.format(Locale.US, "%.1f", rate);
	}

	/**
	 * Up to two decimals, without trailing zeros: 2.0f gives "2", 1.256f gives "1.26".
	 */
	public static String formatFloat(float value) {
		return new DecimalFormat("0.##", java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/**
	 * The charset of a text file: a byte-order mark decides, else "UTF-8" when the bytes are valid
	 * UTF-8, else "EUC-KR". Null when the file cannot be read.
	 */
	public static String getFileEncoding(File file) {
		byte[] bytes;
		// The whole file is read into one array whose size is the file length cast to int.
		try (InputStream in = new FileInputStream(file)) {
			bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				// read can return fewer bytes than were asked for, so the loop repeats until the
				// buffer is full or the stream ends; if it ends early, the rest of the array stays
				// zero.
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) break;
				read += n;
			}
		} catch (IOException e) {
			return null;
		}
		// The byte-order marks are checked first: EF BB BF means UTF-8, FF FE means little-endian
		// UTF-16, and FE FF means big-endian UTF-16.
		if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
			return "UTF-8";
		}
		if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
			return "UTF-16LE";
		}
		if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
			return "UTF-16BE";
		}
		try {
			// With REPORT, any malformed or unmappable sequence throws instead of being replaced,
			// so reaching the return means every byte is valid UTF-8; plain ASCII passes as well.
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			// All other bytes are reported as EUC-KR without checking that they actually decode in
			// it.
			return "EUC-KR";
		}
	}

	public static boolean isRunningProcess(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// The process name must match exactly, so a separate process named like
				// "pkg:remote" does not count.
				if (process.processName.equals(packageName)) return true;
			}
		}
		return false;
	}

	/**
	 * The admin code of this device: six digits derived from the device UUID and the app's admin
	 * code.
	 */
	public static String getAdminCode(String deviceUUID, String adminCode) {
		// The two strings are joined and hashed, and the hash is widened to long before Math.abs
		// so that Integer.MIN_VALUE becomes positive. The result is then reduced modulo 1000000
		// and zero-padded, so a remainder of 4321 gives "004321".
		return String.format(Locale.US, "%06d", Math.abs((long) (deviceUUID + adminCode).hashCode()) % 1000000);
	}

	/**
	 * Writes the process's logcat to the given file.
	 */
	public static void writeLogcat(String filename) throws IOException {
		// With -d, logcat dumps the current buffer and exits, so the copy loop ends instead of
		// following the log.
		Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
		try (InputStream in = process.getInputStream(); OutputStream out = new FileOutputStream(filename)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}
}
