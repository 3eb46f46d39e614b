/*
 * Shows a single player notification and turns both its button taps and hardware media keys into
 * calls on the attached DogPlayer. The constructor creates the notification channel and registers
 * this object with DogMediaButtonReceiver. Broadcasts built by createBroadcastIntent therefore
 * come back to onDogMediaButtonReceiver. open sets the open flag and calls the subclass's send,
 * which builds the notification and posts it through sendNotificationBuilder under
 * CHANNEL_ID1_NUMBER. close and killed clear the flag, and only close also cancels that id. Most
 * methods synchronize on the instance, so the player, activity intent and open flag change under
 * one lock.
 */
package kr.ixtevio.lib.zoneplayer.service.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.receiver.DogMediaButtonReceiver;

public abstract class MediaNotification implements DogMediaButtonReceiver.DogMediaButtonListener {
    public static final String CHANNEL_ID1 = "channelId1";
    public static final String CHANNEL_ID1_DESCRIPTION = "channel1";
    /**
     * Notification id used both for posting and cancelling, so each post replaces the one shown
     * before.
     */
    public static final int CHANNEL_ID1_NUMBER = 1;
    public static final String ACTION_TOGGLE = "kr.ixtevio.lib.zoneplayer.ACTION_TOGGLE";
    public static final String ACTION_FAST_REWIND = "kr.ixtevio.lib.zoneplayer.ACTION_FAST_REWIND";
    public static final String ACTION_FAST_FORWARD = "kr.ixtevio.lib.zoneplayer.ACTION_FAST_FORWARD";
    public static final String ACTION_CLOSE = "kr.ixtevio.lib.zoneplayer.ACTION_CLOSE";
    /**
     * Used as the delete intent when the user swipes the notification away. It is handled through
     * killed, which clears the flag without cancelling.
     */
    public static final String ACTION_SWAP_DELETE = "kr.ixtevio.lib.zoneplayer.ACTION_SWAP_DELETE";
    protected String tagName = "MediaNotification";
    protected Context context;
    protected DogPlayer player2;
    protected MediaSessionCompat.Token token;
    private Intent activityIntent;
    /**
     * True from open until close or killed. Subclass send implementations return early while it is
     * false.
     */
    private boolean _isOpenPlayerNotification = false;

    public MediaNotification(Context context, MediaSessionCompat.Token token, DogPlayer player, Intent activityIntent) {
        createNotificationChannel(context);
        this.context = context;
        this.token = token;
        this.player2 = player;
        this.activityIntent = activityIntent;

        // Registered through a static setter on the receiver, which routes its broadcasts back to
        // onDogMediaButtonReceiver.
        DogMediaButtonReceiver.setDogMediaButtonListener(this);
    }

    protected synchronized Intent getActivityIntent() {
        return this.activityIntent;
    }

    public synchronized void setActivityIntent(Intent activityIntent) {
        this.activityIntent = activityIntent;
    }

    public synchronized void setDogPlayer(DogPlayer player) {
        this.player2 = player;
    }

    /**
     * On API 26 and later this creates a high-importance channel with vibration, lights and sound
     * off, so frequent updates stay silent. Below API 26 it does nothing. Calling it again with
     * the same id does not create a second channel.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            String name = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID1, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(CHANNEL_ID1_DESCRIPTION);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Handles both hardware media-button intents and the custom actions sent by notification
     * buttons. For ACTION_MEDIA_BUTTON only key-down events act, so a press (down then up) toggles
     * once. A missing KeyEvent gives code 0 and action -1, so it is ignored. Play, pause,
     * play/pause and headset hook all toggle on isPlaying rather than forcing the state their name
     * suggests.
     */
    @Override
    public synchronized void onDogMediaButtonReceiver(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        log("onDogMediaButtonReceiver, >>>>>>>>>>>>>>>>>> action: " + action);

        if (action != null) {
            if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                int loadCode = event != null ? event.getKeyCode() : 0;
                int actionType = event != null ? event.getAction() : -1;

                if (actionType == KeyEvent.ACTION_DOWN) {
                    if (loadCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || loadCode == KeyEvent.KEYCODE_HEADSETHOOK || loadCode == KeyEvent.KEYCODE_MEDIA_PAUSE || loadCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        if (this.player2 != null) {
                            if (this.player2.isPlaying()) {
                                this.player2.pause();
                            } else {
                                this.player2.play();
                            }
                        }
                    } else if (loadCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                        if (this.player2 != null) {
                            this.player2.fastRewind();
                        }
                    } else if (loadCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                        if (this.player2 != null) {
                            this.player2.fastForward();
                        }
                    }
                }
            } else if (action.equals(ACTION_SWAP_DELETE)) {
                log("ACTION_SWAP_DELETE");

                // The user already dismissed the notification, so only the open flag is cleared
                // here and nothing is cancelled.
                killed();
                if (this.player2 != null) {
                    this.player2.pause();
                }
            } else if (action.equals(ACTION_CLOSE)) {
                log("ACTION_CLOSE");

                // close cancels the posted notification, and pausing keeps playback from
                // continuing without visible controls.
                close();
                if (this.player2 != null) {
                    this.player2.pause();
                }
            } else if (action.equals(ACTION_TOGGLE)) {
                log("ACTION_TOGGLE");

                if (this.player2 != null) {
                    if (this.player2.isPlaying()) {
                        this.player2.pause();
                    } else {
                        this.player2.play();
                    }
                }
            } else if (action.equals(ACTION_FAST_REWIND)) {
                log("ACTION_FAST_REWIND");

                if (this.player2 != null) {
                    this.player2.fastRewind();
                }
            } else if (action.equals(ACTION_FAST_FORWARD)) {
                log("ACTION_FAST_FORWARD");

                if (this.player2 != null) {
                    this.player2.fastForward();
                }
            }
        }
    }

    /*
     * Public ==================================================================================== *
     * */
    public abstract void send();

    public synchronized boolean isOpen() {
        return this._isOpenPlayerNotification;
    }

    /**
     * Only the change from closed to open triggers send. Calling open while already open does not
     * repost, so later updates must call send directly.
     */
    public synchronized void open() {
        if (!isOpen()) {
            this._isOpenPlayerNotification = true;
            send();
        }
    }

    /**
     * A second close is a no-op because the flag is already false.
     */
    public synchronized void close() {
        if (isOpen()) {
            this._isOpenPlayerNotification = false;

            NotificationManager notificationManager = (NotificationManager) this.context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(CHANNEL_ID1_NUMBER);
        }
    }


    /*
     * Protected ================================================================================= *
     * */
    protected synchronized void killed() {
        this._isOpenPlayerNotification = false;
        if (this.player2 != null) {
            this.player2.pause();
        }
    }

    protected void log(String message) {
        Log.v(">>>>>>", "[" + this.tagName + "] " + message);
    }

    /**
     * Posts or replaces the notification under the shared id without checking the open flag, so
     * callers such as send must check it first.
     */
    protected synchronized void sendNotificationBuilder(NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) this.context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(CHANNEL_ID1_NUMBER, builder.build());
    }

    protected synchronized NotificationCompat.Action createBroadcastAction(int icon, CharSequence title, String action) {
        return new NotificationCompat.Action(icon, title, createBroadcastIntent(action));
    }

    /**
     * Request code 0 is used for every action, so these PendingIntents differ only by their intent
     * action. FLAG_UPDATE_CURRENT reuses a matching one, and FLAG_IMMUTABLE is added from API 23,
     * where that flag exists.
     */
    protected synchronized PendingIntent createBroadcastIntent(String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getBroadcast(context.getApplicationContext(),
                    0, createReceiverIntent(action), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context.getApplicationContext(),
                    0, createReceiverIntent(action), PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Explicit intent to DogMediaButtonReceiver carrying only the action string, which
     * onDogMediaButtonReceiver compares with the ACTION_ constants.
     */
    protected synchronized Intent createReceiverIntent(String action) {
        Intent intent = new Intent(this.context.getApplicationContext(), DogMediaButtonReceiver.class);
        intent.setAction(action);
        return intent;
    }
}
