/*
 * Broadcast receiver that removes the notification posted with ID 4098 whenever any intent reaches
 * it, without reading the intent.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.ixtevio.lib.zoneplayer.data.BaseInterface;

public class CancelNotificationReceiver extends BroadcastReceiver implements BaseInterface
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an ID with nothing showing has no effect.
		notifManager.cancel(4098);
	}
}
