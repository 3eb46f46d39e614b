/*
 * A process-wide singleton over the application context that reads and writes one string in
 * PreferenceUtil's store; getDeviceUUID passes the call on to Lib.
 */
package kr.ixtevio.lib.util;

import android.content.Context;

import kr.ixtevio.lib.zoneplayer.util.Lib;

/**
 * The device key: made once from the device UUID and kept in the app's preferences.
 */
public class EbsKeyUtil {
	private static final String KEY = "ebs-device-key";
	private static EbsKeyUtil instance;
	private final Context context;

	private EbsKeyUtil(Context context) {
		// Only the application context is kept, so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized EbsKeyUtil getInstance(Context context) {
		if (instance == null) instance = new EbsKeyUtil(context);
		return instance;
	}

	public String readKey() {
		// An absent key reads as the empty string.
		return PreferenceUtil.getInstance(context).getString(KEY, "");
	}

	public boolean saveKey(String key) {
		PreferenceUtil.getInstance(context).putString(KEY, key);
		// PreferenceUtil writes with apply(), which updates memory at once, so this compares
		// against the in-memory value, not the file on disk.
		return key.equals(readKey());
	}

	public String getDeviceUUID() {
		return Lib.getDeviceUUID(context);
	}
}
