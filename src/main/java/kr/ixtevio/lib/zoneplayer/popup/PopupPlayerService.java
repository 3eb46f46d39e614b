/*
 * Runs the popup player as a started Android service. A caller calls startService on an instance
 * it holds, which stores the ZonePlayerData and three time strings in static fields and then
 * starts the service. Android builds its own instance for the started service, so the values reach
 * that instance only through those statics. onStartCommand posts work to a handler that copies the
 * times back into the data, creates or reuses the PopupPlayerView, and promotes the service to the
 * foreground with a notification. onDestroy stops the popup.
 */
package kr.ixtevio.lib.zoneplayer.popup;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.util.List;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;

public class PopupPlayerService extends Service {
    private Handler handler = new Handler();
    private PopupPlayerView mPopupPlayerView = null;
    /**
     * Static so that data set through startService on the caller's instance is visible to the
     * instance Android creates.
     */
    private static ZonePlayerData data;

    private static String mContinueTime;
    private static String mStudyTime;
    private static String mMaxTime;

    /**
     * Asks ActivityManager for up to 500 running services and matches them on class name, so it
     * returns false if this service is not among those returned.
     */
    public static boolean checkPopupServiceAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceLists = manager.getRunningServices(500);
        for (int i = 0; i < serviceLists.size(); i++) {
            if (serviceLists.get(i).service.getClassName().equals(PopupPlayerService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        CharSequence name = getString(R.string.app_name);
        String channelId = getString(R.string.notification_channel_id);
        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Drops the reference after stopping, so that a later showPopupPlay builds a fresh view.
     */
    private void hidePopupPlay() {
        if (mPopupPlayerView != null) {
            mPopupPlayerView.stopPopup();
            mPopupPlayerView = null;
        }
    }

    private void showPopupPlay() {
        // A repeated start command reuses the existing view and only calls startPopup on it again.
        if(mPopupPlayerView == null) {
            mPopupPlayerView = new PopupPlayerView(this, data);

        }
        mPopupPlayerView.startPopup();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hidePopupPlay();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The handler was created with the thread that built the service, so this runs on that
        // thread's looper after onStartCommand has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Requires startService to have run earlier in this process, because data is null
                // until it does; the saved times overwrite whatever the data fields hold now.
                data.playCurTime = mContinueTime;
                data.studyTime = mStudyTime;
                data.progressTime = mMaxTime;

                showPopupPlay();

                Notification notification = null;
                // API 26 and later need a registered channel before posting; older versions get a
                // bare Notification, with high priority from API 18.
                if (Build.VERSION.SDK_INT >= 26) {
                    createNotificationChannel();
                    notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.notification_channel_id))
                            .setOngoing(true)
                            .setSmallIcon(R.drawable.ic_notification_play)
                            .setContentTitle(getString(R.string.notification_popup_text))
                            .setPriority(4)
                            .setCategory(NotificationCompat.CATEGORY_SERVICE)
                            .build();
                } else if (Build.VERSION.SDK_INT >= 18) {
                    notification = new Notification();
                    notification.priority = Notification.PRIORITY_HIGH;
                } else {
                    notification = new Notification();
                }
                // startId is reused as the notification id.
                startForeground(startId, notification);
            };
        });


        return Service.START_STICKY_COMPATIBILITY;
    }

    /**
     * Saves the data and times before starting the service, so that they are already in place when
     * onStartCommand's posted task reads them.
     */
    public void startService(Context context, ZonePlayerData data) {

        Intent intent = new Intent(context, PopupPlayerService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.data = data;
        // The times are captured separately and written back into data at start, so later changes
        // to those fields before the service starts are overwritten.
        mContinueTime = data.playCurTime;
        mStudyTime = data.studyTime;
        mMaxTime = data.progressTime;

        context.startService(intent);
    }

    /**
     * mPopupPlayerView is set only by onStartCommand, so the view is hidden only when this
     * instance is the running service; otherwise only the intent stops it.
     */
    public void stopService(Context context) {
        Intent intent = new Intent(context, PopupPlayerService.class);
        context.stopService(intent);

        if (mPopupPlayerView != null) {
            mPopupPlayerView.setVisibility(View.GONE);
        }
    }
}
