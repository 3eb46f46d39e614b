/*
 * Static getters and setters, one pair per preference key, over the default SharedPreferences of
 * the context passed in. Every getter supplies its own default, which is returned until the key is
 * first written. Every setter writes through edit().apply(), so later reads see the new value at
 * once while the disk write finishes in the background. Keys are plain strings repeated in each
 * getter and setter, so the two must match exactly. A key must always be read with the type it was
 * written with, or SharedPreferences throws ClassCastException.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

/**
 * The app's stored settings, kept in the default SharedPreferences.
 */
public class ConfigurationManager {

	/**
	 * getDefaultSharedPreferences returns the app's single default file for any of its contexts,
	 * so every screen reads and writes the same values.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Used only by the boolean setters; the int, long, float and string setters each open their
	 * own editor the same way.
	 */
	private static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	/** True: HTTP requests go through OkHttp; false: through HttpURLConnection. */
	public static boolean getHttpConnectingMode(Context context) {
		// Defaults to false, which means HttpURLConnection until the key is written.
		return prefs(context).getBoolean("http-connecting-mode", false);
	}

	public static boolean getUseExtSDCard(Context context) {
		return prefs(context).getBoolean("use-ext-sdcard", false);
	}

	public static void setUseExtSDCard(Context context, boolean value) {
		put(context, "use-ext-sdcard", value);
	}

	/** 0: MediaPlayer, otherwise ExoPlayer; an index of R.array.decoder_option. */
	public static int getDecoderMode(Context context) {
		return prefs(context).getInt("decoder-mode", 0);
	}

	public static void setDecoderMode(Context context, int value) {
		prefs(context).edit().putInt("decoder-mode", value).apply();
	}

	public static void setRestoreHardwareSettings(Context context, boolean value) {
		put(context, "restore-hardware-settings", value);
	}

	public static boolean getAllowNonDRMAuth(Context context) {
		return prefs(context).getBoolean("allow-non-drm-auth", false);
	}

	public static void setAllowNonDRMAuth(Context context, boolean value) {
		put(context, "allow-non-drm-auth", value);
	}

	public static boolean getAllowMiracast(Context context) {
		return prefs(context).getBoolean("allow-miracast", false);
	}

	public static void setAllowMiracast(Context context, boolean value) {
		put(context, "allow-miracast", value);
	}

	public static boolean getAllowCapture(Context context) {
		return prefs(context).getBoolean("allow-capture", false);
	}

	public static void setAllowCapture(Context context, boolean value) {
		put(context, "allow-capture", value);
	}

	public static boolean getAllowRate4x(Context context) {
		return prefs(context).getBoolean("allow-rate-4x", false);
	}

	public static void setAllowRate4x(Context context, boolean value) {
		put(context, "allow-rate-4x", value);
	}

	public static boolean getAllowDataNetwork(Context context) {
		// The PlayerSettings default is fetched on every read but counts only until
		// setAllowDataNetwork stores a value; from then on the stored value wins.
		return prefs(context).getBoolean("allow-data-network", PlayerSettings.instance().getAllowDataNetworkDefault());
	}

	public static void setAllowDataNetwork(Context context, boolean value) {
		put(context, "allow-data-network", value);
	}

	public static boolean getScreenLockMode(Context context) {
		return prefs(context).getBoolean("screen-lock-mode", false);
	}

	/** The position, in seconds, where playback was paused. */
	public static void setPauseProgress(Context context, long seconds) {
		// Stored as a long, so this key must be read with getLong; getInt would throw
		// ClassCastException.
		prefs(context).edit().putLong("pause-progress", seconds).apply();
	}

	public static boolean getDebug(Context context) {
		return prefs(context).getBoolean("debug", false);
	}

	public static void setDebug(Context context, boolean value) {
		put(context, "debug", value);
	}

	public static boolean getIsAdmin(Context context) {
		return prefs(context).getBoolean("is-admin", false);
	}

	public static void setIsAdmin(Context context, boolean value) {
		put(context, "is-admin", value);
	}

	public static boolean getUseDownloadNotification(Context context) {
		// The only boolean here that defaults to true.
		return prefs(context).getBoolean("use-download-notification", true);
	}

	/** An index of R.array.rotation_option. */
	public static int getRotation(Context context) {
		return prefs(context).getInt("rotation", 0);
	}

	public static float getPlayRate(Context context) {
		// Returns 1.0f until setPlayRate stores a value.
		return prefs(context).getFloat("play-rate", 1.0f);
	}

	public static void setPlayRate(Context context, float value) {
		prefs(context).edit().putFloat("play-rate", value).apply();
	}

	/** Seconds skipped by fast forward and rewind. */
	public static int getFastSeekTime(Context context) {
		// Returns 10 until setFastSeekTime stores a value.
		return prefs(context).getInt("fast-seek-time", 10);
	}

	public static void setFastSeekTime(Context context, int seconds) {
		prefs(context).edit().putInt("fast-seek-time", seconds).apply();
	}

	/** The path of the cached subtitle file, or null. */
	public static String getSubtitlesFile(Context context) {
		return prefs(context).getString("subtitles-file", null);
	}

	public static void setSubTitlesFile(Context context, String path) {
		// putString with null removes the key, so a later getSubtitlesFile returns its null
		// default.
		prefs(context).edit().putString("subtitles-file", path).apply();
	}
}
