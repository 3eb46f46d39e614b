/*
 * Runs a service that can be both started and bound inside the app. enterService starts it with
 * ACTION_START_SERVICE. Bound clients in the same process get the service object itself through
 * LocalBinder. Each lifecycle callback only logs under the ">>>>>>" tag, so the order of calls can
 * be traced.
 */
package kr.ixtevio.lib.zoneplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class DogMediaService extends Service {
    public static final String ACTION_POPUP_SERVICE = "kr.ixtevio.lib.zoneplayer.ACTION_POPUP_SERVICE";
    public static final String ACTION_START_SERVICE = "kr.ixtevio.lib.zoneplayer.ACTION_START_SERVICE";

    private final IBinder ibinder = new LocalBinder();

    /**
     * Hands out the running instance directly. That works only for callers in the same process,
     * because the binder is a plain Binder.
     */
    public class LocalBinder extends Binder {
        public DogMediaService getService() {
            return DogMediaService.this;
        }
    }

    public DogMediaService() {
        super();
    }

    public static void enterService(Context c) {
        Intent intent = new Intent(c, DogMediaService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ACTION_START_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            c.startService(intent);
        } else {
            c.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        log("onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves action empty, as when the system restarts the service without one.
        // The constant-first equals calls also cope with a null from getAction().
        String action = "";
        boolean bNullIntent = true;
        if(intent == null) {
            bNullIntent = true;
        } else {
            bNullIntent = false;
            action = intent.getAction();
        }

        log("onStartCommand flags: " + flags + ", startId: " + startId + ", intent: " + bNullIntent + ", action: " + action);

        if(ACTION_START_SERVICE.equals(action)) {
        } else if(ACTION_POPUP_SERVICE.equals(action)) {
        }

        // Asks the system to recreate the service after killing it, without a promise that
        // onStartCommand runs again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        log("onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        log("onBind");
        return ibinder;
    }

    @Override
    public void onRebind(Intent intent) {
        log("onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        log("onUnbind");
        return super.onUnbind(intent);
    }

    private void log(String s) {
        Log.v(">>>>>>", "[DogMediaService] " + s);
    }
}
