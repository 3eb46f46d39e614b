/*
 * Routes player notifications (video size, player state, seek state, duration, current time, speed
 * and events) to DogPlayerListenerManager. Each setOn method checks whether it is running on the
 * main looper thread: if so it calls the manager directly and at once, otherwise it builds a
 * PlayerLooper that posts the call to the supplied handler. Direct calls run before the method
 * returns, while posted calls run later in the handler's queue, so notifications sent from
 * different threads can reach the manager in a different order than they were issued.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import android.os.Handler;
import android.os.Looper;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerEvent;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerListenerManager;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

public class LooperMod extends CompatMod {

    /**
     * Target for off-main-thread notifications; calls reach the main thread only if this handler
     * is bound to the main looper.
     */
    private Handler handler;
    private DogPlayerListenerManager dogPlayerListenerManager;

    public LooperMod(DogPlayer player
            , Handler handler
            , DogPlayerListenerManager dogPlayerListenerManager) {
        super(player);
        this.handler = handler;
        this.dogPlayerListenerManager = dogPlayerListenerManager;
    }

    public void setOnChangeVideoSize(int width, int height) {

        // Comparing against the main looper also covers threads with no looper, since myLooper()
        // returns null there and the call is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dogPlayerListenerManager.onChangeVideoSize(width, height);
        } else new PlayerLooper(width, height);
    }

    /**
     * The same direct-or-post split is repeated in each setter below, one per notification kind.
     */
    public void setOnChangePlayerState(PlayerState playerState) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            dogPlayerListenerManager.onChangePlayerState(playerState);
        } else new PlayerLooper(playerState);
    }

    public void setOnChangeSeekState(SeekState seekState) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            dogPlayerListenerManager.onChangeSeekState(seekState);
        } else new PlayerLooper(seekState);
    }

    /**
     * Duration and current time travel together so the manager gets both in one call.
     */
    public void setOnChangeDuration(long duration, long currentTime) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            dogPlayerListenerManager.onChangeDuration(duration, currentTime);
        } else new PlayerLooper(duration, currentTime);
    }

    public void setOnChangeCurrentTime(long currentTime) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            dogPlayerListenerManager.onChangeCurrentTime(currentTime);
        } else new PlayerLooper(currentTime);
    }

    public void setOnChangePlaybackSpeed(float playbackSpeed) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            dogPlayerListenerManager.onChangePlaybackSpeed(playbackSpeed);
        } else new PlayerLooper(playbackSpeed);
    }

    public void setOnDogPlayerEvent(DogPlayerEvent dogPlayerEvent) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            dogPlayerListenerManager.onDogPlayerEvent(dogPlayerEvent);
        } else new PlayerLooper(dogPlayerEvent);
    }

    /**
     * Throwaway carrier used only for its constructors: each one stores its arguments and
     * immediately posts a Runnable that forwards them to the manager. The fields are not read
     * afterwards except by the event constructor.
     */
    private class PlayerLooper {
        PlayerState playerState;
        SeekState seekState;
        long currentTime, duration;
        float speed;
        DogPlayerEvent event;
        int width, height;

        /**
         * Posting happens inside the constructor, so the bare new expressions in the setters are
         * enough to queue the call.
         */
        public PlayerLooper(int width, int height) {
            this.width = width;
            this.height = height;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dogPlayerListenerManager.onChangeVideoSize(width, height);
                }
            });
        }

        public PlayerLooper(PlayerState playerState) {
            this.playerState = playerState;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dogPlayerListenerManager.onChangePlayerState(playerState);
                }
            });
        }

        public PlayerLooper(SeekState seekState) {
            this.seekState = seekState;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dogPlayerListenerManager.onChangeSeekState(seekState);
                }
            });
        }

        public PlayerLooper(float speed) {
            this.speed = speed;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dogPlayerListenerManager.onChangePlaybackSpeed(speed);
                }
            });
        }

        /**
         * The single-long overload carries current time; the two-long overload below carries
         * duration first, then current time.
         */
        public PlayerLooper(long currentTime) {
            this.currentTime = currentTime;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dogPlayerListenerManager.onChangeCurrentTime(currentTime);
                }
            });
        }

        public PlayerLooper(long duration, long currentTime) {
            this.currentTime = currentTime;
            this.duration = duration;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dogPlayerListenerManager.onChangeDuration(duration, currentTime);
                }
            });
        }

        /**
         * Unlike the other constructors, this Runnable reads the stored field rather than the
         * parameter; both hold the same event.
         */
        public PlayerLooper(DogPlayerEvent dogPlayerEvent) {
            this.event = dogPlayerEvent;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dogPlayerListenerManager.onDogPlayerEvent(event);
                }
            });
        }

    }

}
