/*
 * Polls the player's duration and position every 400 ms and reports only changed values to its
 * listener, and, when capture is disallowed, pauses playback if any listed package is running.
 * start() creates a java.util.Timer whose background ticks each post onTimerTask to the supplied
 * handler, so polling and listener calls run on the handler's thread, not the timer thread. The
 * last seen duration and position persist across ticks and are reset by initVariable. start()
 * calls stop() first, so at most one timer exists at a time.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerEvent;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class ProgressTimer extends CompatMod {

    public static final int TIMER_DELAY = 0;
    public static final int TIMER_PERIOD = 400;

    private Handler handler;

    private Context context;

    /**
     * Last reported values; a tick notifies only when a fresh reading differs, so a 0 reading
     * right after initVariable sends nothing.
     */
    private long _lastCurrentTime;
    private long _lastDuration;

    private Listener listener;

    private Timer progressTimer;

    /**
     * Package names checked on every tick while capture is disallowed.
     */
    private final String[] detectProcess = new String[]{
            "com.rsupport",
            "com.ahranta.android.scrd.m",
            "com.samsung.smartviewad",
            "com.samsung.smartview"
    };

    private int count = 0;

    public interface Listener {
        void changeDuration(long duration, long currentTime);

        void changeCurrentTime(long currentTime);
    }

    public ProgressTimer(DogPlayer player, Handler handler, Context context, Listener listener) {
        super(player);
        this.handler = handler;
        this.context = context;
        this.listener = listener;
    }

    public void initVariable() {
        _lastDuration = 0;
        _lastCurrentTime = 0;
    }

    public synchronized void start() {

        stop();

        progressTimer = new Timer();
        progressTimer.schedule(new ProgressTimerTask(), TIMER_DELAY, TIMER_PERIOD);

    }

    public synchronized void stop() {

        if (progressTimer != null) {
            // Cancelling stops future ticks, but a tick already posted to the handler can still
            // run once afterwards.
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Hands the work to the handler thread so player reads and listener callbacks stay off
            // the timer thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onTimerTask();
                }
            });
        }
    }

    private void onTimerTask() {

        long duration = player2.duration();
        long currentTime = player2.currentTime();

        // Example: last duration 0 and a reading of 600000 sends changeDuration(600000,
        // currentTime) once; equal readings on later ticks send nothing.
        if (duration != _lastDuration) {
            _lastDuration = duration;
            listener.changeDuration(duration, currentTime);
        }

        if (currentTime != _lastCurrentTime) {
            _lastCurrentTime = currentTime;
            listener.changeCurrentTime(currentTime);
        }


        // The allow-capture setting is read again on each tick, so changing it takes effect within
        // one period.
        if (!ConfigurationManager.getAllowCapture(context.getApplicationContext())) {
            boolean isDetected = false;
            // The loop does not stop at the first match, so every running listed package is
            // logged.
            for (String packageName : detectProcess) {
                if (Lib.isRunningProcess(context.getApplicationContext(), packageName)) {
                    isDetected = true;
                    player2.log("Detect capture process: " + packageName);
                }
            }
            // Both branches fire on every tick, so DETECT_CAPTURE or CANCEL_DETECT_CAPTURE repeats
            // at the tick rate rather than only when detection changes.
            if (isDetected) {
                player2.pause();
                player2.setOnDogPlayerEvent(DogPlayerEvent.DETECT_CAPTURE);
            } else {
                player2.setOnDogPlayerEvent(DogPlayerEvent.CANCEL_DETECT_CAPTURE);
            }
        }

    }

}
