/*
 * Builds a media-style notification from the player's current state and posts it through the base
 * class. send returns without posting unless the notification is open and a player is attached. It
 * chooses the play or pause icon from isPlaying, attaches the session token when one exists, and
 * uses the player's cached cover bitmap. It must be called again after each state change for the
 * buttons to match.
 */
package kr.ixtevio.lib.zoneplayer.service.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.app.NotificationCompat;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

public class MediaStyleNotification extends MediaNotification {

    public MediaStyleNotification(Context context, MediaSessionCompat.Token token, DogPlayer player, Intent activityIntent) {
        super(context, token, player, activityIntent);
        this.tagName = "MediaStyleNotification";
    }

    @Override
    public synchronized void send() {
        // open sets the flag before calling send, so this guard blocks only updates made after
        // close or a dismissal.
        if (!isOpen()) {
            return;
        }

        if (this.player2 == null) {
            return;
        }

        NotificationCompat.MediaStyle mediaStyle = null;
        if (this.token == null) {
            mediaStyle = new NotificationCompat.MediaStyle();
        } else {
            mediaStyle = new NotificationCompat.MediaStyle().setMediaSession(this.token);
        }
        // Indices follow the order of the addAction calls below (rewind, play/pause, forward,
        // close), so all four show in the compact view.
        mediaStyle.setShowActionsInCompactView(0, 1, 2, 3);

        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this.context.getApplicationContext(), CHANNEL_ID1);
        PendingIntent contentIntent = null;
        // Tapping the body starts getActivityIntent. With request code 0 and FLAG_UPDATE_CURRENT,
        // a matching earlier pending intent gets the newer extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context.getApplicationContext(),
                    0, getActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context.getApplicationContext(),
                    0, getActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        PendingIntent deleteIntent = createBroadcastIntent(ACTION_SWAP_DELETE);
        androidx.core.app.NotificationCompat.Action playPauseAction = null;
        // Both branches send ACTION_TOGGLE, and only the icon and label follow the current state.
        if (this.player2.isPlaying()) {
            playPauseAction = createBroadcastAction(R.drawable.ic_pause, "pause", ACTION_TOGGLE);
        } else {
            playPauseAction = createBroadcastAction(R.drawable.ic_play, "play", ACTION_TOGGLE);
        }
        androidx.core.app.NotificationCompat.Action rewindAction = createBroadcastAction(R.drawable.ic_fast_rewind, "skip to previous", ACTION_FAST_REWIND);
        androidx.core.app.NotificationCompat.Action forwardAction = createBroadcastAction(R.drawable.ic_fast_forward, "skip to next", ACTION_FAST_FORWARD);
        androidx.core.app.NotificationCompat.Action closeAction = createBroadcastAction(R.drawable.ic_close, "skip to next", ACTION_CLOSE);

        builder
                .setSmallIcon(R.drawable.ic_play)
                .setContentIntent(contentIntent)
                .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(mediaStyle)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                .setCategory(androidx.core.app.NotificationCompat.CATEGORY_SERVICE)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true);

        builder
                .addAction(rewindAction)
                .addAction(playPauseAction)
                .addAction(forwardAction)
                .addAction(closeAction);

        // Without a cached bitmap the notification has no large icon.
        Bitmap bitmapImage = this.player2.getCachedBitmapImage();
        if (bitmapImage != null) {
            builder.setLargeIcon(bitmapImage);
        }

        super.sendNotificationBuilder(builder);
    }
}
