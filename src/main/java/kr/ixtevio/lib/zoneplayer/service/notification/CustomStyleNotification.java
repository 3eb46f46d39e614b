/*
 * Builds the ongoing media notification from a custom collapsed layout that shows the player's
 * title, a play/pause toggle and a close button. send is the only override. Each time it runs, it
 * reads the current DogPlayer state, wires the two buttons to broadcast actions and the body to
 * ZonePlayer2Activity, and hands the builder to the parent's sendNotificationBuilder. The parent
 * class supplies context, player2, isOpen and tagName, so this class only decides how the
 * notification looks.
 */
package kr.ixtevio.lib.zoneplayer.service.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.video.ZonePlayer2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

public class CustomStyleNotification extends MediaNotification {

	/**
	 * Passes all arguments to MediaNotification, then overwrites tagName with this class's name.
	 */
	public CustomStyleNotification(Context context, MediaSessionCompat.Token mediaSessionToken,
								   DogPlayer player2, Intent intent) {
		super(context, mediaSessionToken, player2, intent);
		tagName = "CustomStyleNotification";
	}

	/**
	 * Synchronized, so two rebuilds on this object cannot interleave. It returns without posting
	 * while the notification is not open or no player is attached.
	 */
	@Override
	public synchronized void send() {
		if(!this.isOpen())return;
		if(this.player2 == null)return;

		// Tapping the body opens ZonePlayer2Activity. With request code 0 and flags 0, an existing
		// matching PendingIntent is returned unchanged.
		Intent appIntent = new Intent(context.getApplicationContext(), ZonePlayer2Activity.class);
		PendingIntent appPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, appIntent, 0);

		// createBroadcastIntent is inherited. These action strings must equal what the receiving
		// side filters on, or the buttons have no effect.
		PendingIntent playPauseIntent = createBroadcastIntent("kr.ixtevio.lib.zoneplayer.ACTION_TOGGLE");
		PendingIntent cloesIntent = createBroadcastIntent("kr.ixtevio.lib.zoneplayer.ACTION_CLOSE");

		//미디어 컨트롤러 적용한 노티피케이션
		RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_sound_mode);

		// Falls back to an empty string when the player's title is blank.
		String title = "";
		if(StringUtil.isNotBlank(this.player2.getTitle()))title = this.player2.getTitle();
		collapsedView.setTextViewText(R.id.tv_title,title);
		// The icon reflects the play state only at build time, so send must run again after a play
		// or pause for the icon to change.
		collapsedView.setImageViewResource(R.id.view_play_pause, this.player2.isPlaying()?R.drawable.baseline_pause_circle_outline_white:R.drawable.baseline_play_circle_outline_white);

		collapsedView.setOnClickPendingIntent(R.id.view_play_pause,playPauseIntent);
		collapsedView.setOnClickPendingIntent(R.id.view_close,cloesIntent);

		// On Android 8.0 and later, channelId1 must name an existing channel, or the system does
		// not show the notification.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(),"channelId1");

		// Both branches build the same notification; only the Android 8.0+ branch also sets a
		// priority and the service category.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			notificationBuilder
					.setSmallIcon(R.drawable.ic_graphic_eq_white)
					.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
					.setCustomContentView(collapsedView)
					.setContent(collapsedView)
					.setPriority(NotificationManager.IMPORTANCE_HIGH)
					.setCategory(NotificationCompat.CATEGORY_SERVICE)
					.setOngoing(true)
					.setOnlyAlertOnce(true)
					.setAutoCancel(true);
		}else {
			notificationBuilder
					.setSmallIcon(R.drawable.ic_graphic_eq_white)
					.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
					.setCustomContentView(collapsedView)
					.setContent(collapsedView)
					.setOngoing(true)
					.setOnlyAlertOnce(true)
					.setAutoCancel(true);
		}

		sendNotificationBuilder(notificationBuilder);
	}

}
