/*
 * Registers and unregisters against the context given at construction. The registered flag lets
 * stop() run any number of times, even before start(), without reaching unregisterReceiver, which
 * throws for a receiver that is not registered. start and stop are synchronized on the receiver,
 * so the flag and the registration always change together.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

/**
 * A receiver that registers itself with start(IntentFilter) and unregisters with stop().
 */
public abstract class DogBroadcastReceiver extends BroadcastReceiver {
	protected Context context;
	private boolean registered;

	public DogBroadcastReceiver(Context context) {
		this.context = context;
	}

	public synchronized void start(IntentFilter filter) {
		// ContextCompat supplies the exported flag that newer Android versions require for
		// receivers registered at runtime.
		ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_EXPORTED);
		registered = true;
	}

	public synchronized void stop() {
		if (registered) {
			registered = false;
			context.unregisterReceiver(this);
		}
	}

	public static IntentFilter getNetworkStateReceiverIntent() {
		return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/** The standard HDMI action and the vendor one that DisplayCastReceiver handles. */
	public static IntentFilter getHDMIIntent() {
		IntentFilter filter = new IntentFilter("android.intent.action.HDMI_PLUGGED");
		filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
		return filter;
	}
}
