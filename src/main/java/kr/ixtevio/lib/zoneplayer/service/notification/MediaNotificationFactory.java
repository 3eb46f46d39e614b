/*
 * Chooses the notification implementation by platform level: MediaStyleNotification on API 24 and
 * later, CustomStyleNotification below that. Both receive the same four arguments.
 */
package kr.ixtevio.lib.zoneplayer.service.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

public class MediaNotificationFactory {

    // factory
    public static MediaNotification createMediaNotification(Context context, MediaSessionCompat.Token token, DogPlayer player, Intent activityIntent) {
        MediaNotification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notification = new MediaStyleNotification(context, token, player, activityIntent);
        } else {
            notification = new CustomStyleNotification(context, token, player, activityIntent);
        }

        return notification;
    }
}
