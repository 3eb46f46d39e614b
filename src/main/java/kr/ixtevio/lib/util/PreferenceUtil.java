/*
 * Holds two separate stores. The instance methods use one singleton over the main preference file,
 * while the static custom-key methods open a second file on every call from whatever context they
 * are given, so keys in the two never collide. Every write uses apply(), which changes memory at
 * once and writes the file later.
 */
package kr.ixtevio.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preference store: typed values by key, and the custom keys that web pages set
 * (setINI/getINI/removeINI) kept apart in a file of their own.
 */
public class PreferenceUtil {
	private static final String PREFERENCE_NAME = "zone_preference";
	private static final String CUSTOM_PREFERENCE_NAME = "zone_custom_key";
	private static PreferenceUtil instance;
	private final SharedPreferences preferences;

	private PreferenceUtil(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		// The first caller's context fixes the instance. Only its application context is kept, so
		// later callers share the same store.
		if (instance == null) instance = new PreferenceUtil(context);
		return instance;
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	private static SharedPreferences custom(Context context) {
		// The system caches preferences by name, so opening the file on every call returns the
		// same object.
		return context.getApplicationContext().getSharedPreferences(CUSTOM_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void setCustomKeyString(Context context, String key, String value) {
		custom(context).edit().putString(key, value).apply();
	}

	public static String getCustomKeyString(Context context, String key, String defValue) {
		return custom(context).getString(key, defValue);
	}

	public static void removeCustomKey(Context context, String key) {
		custom(context).edit().remove(key).apply();
	}
}
