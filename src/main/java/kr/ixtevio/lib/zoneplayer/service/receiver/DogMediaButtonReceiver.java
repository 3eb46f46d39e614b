/*
 * Forwards each media-button broadcast to a single static listener; broadcasts that arrive while
 * none is set are dropped.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DogMediaButtonReceiver extends BroadcastReceiver {
	/**
	 * Static, so it is shared by every instance of this receiver; setting it again replaces the
	 * previous listener, and null turns forwarding off.
	 */
	private static DogMediaButtonListener dogMediaButtonListener;

	public static void setDogMediaButtonListener(DogMediaButtonListener listener) {
		dogMediaButtonListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(dogMediaButtonListener != null) {
			dogMediaButtonListener.onDogMediaButtonReceiver(context, intent);
		}
	}

	public interface DogMediaButtonListener {
		void onDogMediaButtonReceiver(Context context, Intent intent);
	}
}
