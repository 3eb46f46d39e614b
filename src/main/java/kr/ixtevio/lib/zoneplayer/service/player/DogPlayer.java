/*
 * Holds the engine-independent part of a media player: the current source, prepared flag, state,
 * video size and detection flags. Subclasses supply the engine through getDevice and the
 * DogPlayerImpl methods. The constructor wires helper mods to one Handler and routes their
 * callbacks into the setOn methods. Those methods update local state and then forward the event to
 * LooperMod, which shares the listener manager. source stops playback, resets the variables and
 * installs new SourceData. Subclasses then report prepared, playing and the other states through
 * setOnChangePlayerState. Nearly every method synchronizes on the player.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.player.mod.ContinueTimeMod;
import kr.ixtevio.lib.zoneplayer.service.player.mod.LooperMod;
import kr.ixtevio.lib.zoneplayer.service.player.mod.ProgressTimer;
import kr.ixtevio.lib.zoneplayer.service.player.mod.SeekMod;
import kr.ixtevio.lib.zoneplayer.service.player.mod.SpeedMod;
import kr.ixtevio.lib.zoneplayer.service.player.mod.StudyMod;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceType;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

public abstract class DogPlayer implements DogPlayerImpl {
    public static final String TAG_MEDIA_PLAYER = "MediaPlayer";
    public static final String TAG_MEDIA_PLAYER2 = "MediaPlayer2";
    public static final String TAG_EXO_PLAYER2 = "ExoPlayer2";
    public static final String APPLICATION_NAME = "zoneplayer";
    public static final String USER_AGENT = APPLICATION_NAME;
    protected String tagName = "DogPlayerCompat";
    protected Context context;
    /**
     * Set true only by STATE_PREPARED. It is cleared by STATE_RESET, STATE_SET_SOURCE and release,
     * and seeking controls are refused while it is false.
     */
    private boolean _isPrepareded = false;
    private PlayerState playerState = PlayerState.STATE_CREATE;
    private Handler handler;
    private SourceData sourceData;
    private boolean _isDetectDisplayCast = false;
    private boolean _isAllowNetworkState = false;
    private boolean _isDetectChangeNetworkState = false;
    private boolean _isDetectNetworkWarring = false;
    private ProgressTimer progressTimer;
    private DogPlayerListenerManager dogPlayerListenerManager;
    private int videoWidth;
    private int videoHeight;
    private SeekMod seekMod;
    private ContinueTimeMod continueTimeMod;
    private StudyMod studyMod;
    private boolean _isDetectCapture;
    private LooperMod looperMod;
    private SpeedMod speedMod;
    private Toast mToast;

    public DogPlayer(Context context) {
        this.context = context;
        // A Handler created with no arguments binds to the looper of the constructing thread, so
        // the player must be created on a thread that has one.
        handler = new Handler();
        sourceData = new SourceData();
        dogPlayerListenerManager = new DogPlayerListenerManager();
        studyMod = new StudyMod(this);
        // Timer ticks go through setOnChangeDuration and setOnChangeCurrentTime, so progress also
        // updates sourceData and the study maximum.
        progressTimer = new ProgressTimer(this, handler, context, new ProgressTimer.Listener() {
            @Override
            public void changeDuration(long duration, long bufferingProgress) {
                setOnChangeDuration(duration, bufferingProgress);
            }

            @Override
            public void changeCurrentTime(long currentTime) {
                setOnChangeCurrentTime(currentTime);
            }
        });
        // LooperMod gets the same handler and listener manager, and every setOn method ends by
        // handing its event to it.
        looperMod = new LooperMod(this, handler, dogPlayerListenerManager);
        continueTimeMod = new ContinueTimeMod(this, new ContinueTimeMod.Listener() {
            @Override
            public void changePlayerState(PlayerState playerState) {
                setOnChangePlayerState(playerState);
            }

            @Override
            public void showContinueTimeDialog(long continueTime) {
                // The continue time is stored on the single enum constant just before dispatch, so
                // listeners read it from the event they receive.
                DogPlayerEvent event = DogPlayerEvent.CONTINUE_TIME_DIALOG;
                event.setContinueTime(continueTime);
                setOnDogPlayerEvent(event);
            }
        });
        speedMod = new SpeedMod(this, context, new SpeedMod.Listener() {
            @Override
            public void changePlaybackSpeed(float playbackSpeed) {
                setOnChangePlaybackSpeed(playbackSpeed);
            }
        });
        seekMod = new SeekMod(this, context, new SeekMod.Listener() {
            @Override
            public void changeSeekState(SeekState seekState) {
                setOnChangeSeekState(seekState);
            }
        });
    }

    /**
     * Clears per-source state. source calls it after stop and before replacing sourceData, so at
     * this point it resets the old object.
     */
    protected synchronized void initVariable() {
        this.videoWidth = 0;
        this.videoHeight = 0;

        this.studyMod.initVariable();
        this.progressTimer.initVariable();
        this.continueTimeMod.initVariable();

        // source data
        sourceData.initVariable();
    }

    /*
     * Public ==================================================================================== *
     * */
    public String getTag() {
        return this.tagName;
    }

    public synchronized boolean isPrepared() {
        return this._isPrepareded;
    }

    /**
     * Buffering means a source URL is set but not yet prepared, or a seek is in progress. With no
     * URL and no seek it is false.
     */
    public synchronized boolean isBuffering() {
        if (sourceData.getCurrentSourceUrl() != null && !this.isPrepared()) {
            return true;
        }

        if (this.isSeeking()) {
            return true;
        }

        return false;
    }

    public abstract Object getDevice();

    /**
     * Hands out the result of SourceData.clone rather than the field itself.
     */
    public final synchronized SourceData getSourceData() {
        return this.sourceData.clone();
    }

    public final synchronized String getCurrentSourceUrl() {
        return sourceData.getCurrentSourceUrl();
    }

    public final synchronized String getTitle() {
        return sourceData.getTitle();
    }

    public final synchronized String getArtist() {
        return sourceData.getArtist();
    }

    public final synchronized String getImageUrl() {
        return sourceData.getImageUrl();
    }

    public final synchronized Bitmap getCachedBitmapImage() {
        return sourceData.getCachedBitmapImage();
    }

    public synchronized void setCachedImage(String imageUrl, Bitmap bitmapImage) {
        sourceData.setCachedImage(imageUrl, bitmapImage);
    }

    public final synchronized SourceType getSourceType() {
        return sourceData.getSourceType();
    }

    public final synchronized Uri getSourceUri() {
        return sourceData.getSourceUri();
    }

    public synchronized boolean isHls() {
        return getSourceType() == SourceType.M3U8;
    }

    public synchronized int getVideoWidth() {
        return this.videoWidth;
    }

    public synchronized int getVideoHeight() {
        return this.videoHeight;
    }

    protected synchronized void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    public final synchronized PlayerState getPlayerState() {
        return this.playerState;
    }

    public synchronized boolean isDetectDisplayCast() {
        return this._isDetectDisplayCast;
    }

    /**
     * Turning detection on pauses playback immediately. Turning it off does not resume playback.
     */
    public synchronized void setDetectDisplayCast(boolean detectDisplayCast) {
        this._isDetectDisplayCast = detectDisplayCast;

        if (this._isDetectDisplayCast) {
            if (isPlaying()) {
                pause();
            }
        }
    }

    public synchronized void allowNetworkState() {
        this._isAllowNetworkState = true;
    }

    public synchronized boolean isDetectChangeNetworkState() {
        return this._isDetectChangeNetworkState;
    }

    public synchronized void setDetectChangeNetworkState(boolean detectChangeNetworkState) {
        this._isDetectChangeNetworkState = detectChangeNetworkState;

        if (this._isDetectChangeNetworkState) {
            if (isPlaying()) {
                pause();
            }
        }
    }

    public synchronized boolean isDetectNetworkWarring() {
        return this._isDetectNetworkWarring;
    }

    /**
     * Unlike the two setters above, this pauses whenever playback is running, whether the flag is
     * being set or cleared.
     */
    public synchronized void setDetectNetworkWarring(boolean detectNetworkWarring) {
        this._isDetectNetworkWarring = detectNetworkWarring;

        if (isPlaying()) {
            pause();
        }
    }

    public synchronized void addDogPlayerListener(DogPlayerListener listener) {
        this.dogPlayerListenerManager.addDogPlayerListener(listener);
    }

    public synchronized void removeDogPlayerListener(DogPlayerListener listener) {
        this.dogPlayerListenerManager.removeDogPlayerListener(listener);
    }

    public synchronized StudyMod getStudyMod() {
        return this.studyMod;
    }

    public final synchronized boolean isDetectCapture() {
        return this._isDetectCapture;
    }

    private void setDetectCapture(boolean detectCapture) {
        this._isDetectCapture = detectCapture;
    }

    public synchronized long getContinueTime() {
        return this.continueTimeMod.getContinueTime();
    }

    public synchronized void playContinueTime(boolean playTime) {
        // The dialog flag is the inverse of the source's disable setting, so the dialog shows
        // unless the source turned it off.
        this.continueTimeMod.playContinueTime(playTime, !this.sourceData.getDisableCotninueTimeDialog());
    }

    public synchronized void setPlaybackSpeedDelta(boolean speedUp) {
        speedMod.setPlaybackSpeedDelta(speedUp);
    }

    public synchronized void setPlaybackSpeed(float playbackSpeed) {
        speedMod.setPlaybackSpeed(playbackSpeed);
    }

    @Override
    public synchronized float getPlaybackSpeed() {
        return speedMod.getPlaybackSpeed();
    }

    public synchronized boolean isSeeking() {
        return seekMod.isSeeking();
    }

    public synchronized void setSkipTime(int seconds) {
        seekMod.setSkipTime(seconds);
    }

    /**
     * Without a device it returns silently. Any detection flag triggers a toast and blocks the
     * call. Before prepare it does nothing.
     */
    public synchronized void fastRewind() {
        if (getDevice() == null) {
            return;
        }
        
        if (patchDisableControl()) {
            return;
        }

        if (!this.isPrepared()) {
            return;
        }

        seekMod.fastRewind();
    }

    public synchronized void fastForward() {
        if (getDevice() == null) {
            return;
        }

        if (patchDisableControl()) {
            return;
        }

        if (!this.isPrepared()) {
            return;
        }

        seekMod.fastForward();
    }

    @Override
    public synchronized void seekTo(long msec) {
        // Goes straight to SeekMod, without the device, detection or prepared checks that
        // fastRewind and fastForward make.
        seekMod.seekTo(msec);
    }

    /**
     * Checks the flags in a fixed order (capture, display cast, network change, network warning)
     * and shows a toast only for the first match. For example, with both capture and cast set,
     * only the capture message appears. Returning true blocks the control.
     */
    protected synchronized boolean patchDisableControl() {
        if (this.isDetectCapture()) {
            this.toast(this.context.getResources().getString(R.string.dialog_message_detect_capture));
            return true;
        }

        if (this.isDetectDisplayCast()) {
            this.toast(this.context.getResources().getString(R.string.dialog_message_miracast_detect));
            return true;
        }

        if (this.isDetectChangeNetworkState()) {
            this.toast(this.context.getResources().getString(R.string.popup_message_network_warning));
            return true;
        }

        if (this.isDetectNetworkWarring()) {
            this.toast(this.context.getResources().getString(R.string.popup_message_network_warning));
            return true;
        }

        return false;
    }

    @Override
    public synchronized void source(SourceData data) {
        // The engine is stopped first so it is idle while the per-source variables are cleared.
        stop(true);
        initVariable();

        //source data ===============================================
        sourceData = data;

        // Hands the new source's saved position to the continue-time logic so it can offer
        // resuming from there.
        this.continueTimeMod.source(data.getCurrentTime());

        setPlayerState(PlayerState.STATE_SET_SOURCE);
        // Broadcasting STATE_SET_SOURCE also clears the prepared flag inside
        // setOnChangePlayerState.
        setOnChangePlayerState(PlayerState.STATE_SET_SOURCE);
    }

    /**
     * ContinueTimeMod and SeekMod are notified before listeners receive ENDED_SEEK.
     */
    protected synchronized void setOnSeekEnded() {
        this.continueTimeMod.onSeekEnded();
        this.seekMod.onSeekEnded();
        setOnChangeSeekState(SeekState.ENDED_SEEK);
    }

    /*
     * Public ==================================================================================== *
     * */
    public synchronized void toggle() {
        if (this.isPlaying()) {
            this.pause();
        } else {
            this.play();
        }
    }

    @Override
    public synchronized void release() {
        // Clears the prepared flag, releases the listener manager and stops the progress timer.
        this._isPrepareded = false;
        this.dogPlayerListenerManager.release();
        this.progressTimer.stop();
    }

    protected synchronized void setOnChangeVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;

        this.looperMod.setOnChangeVideoSize(this.videoWidth, this.videoHeight);
    }

    /**
     * The progress timer runs in PREPARED and PLAYING and stops in PAUSED and ENDED. Other states
     * leave it as it is. Listeners are told afterwards.
     */
    protected synchronized void setOnChangePlayerState(PlayerState playerState) {
        switch (playerState) {
            case STATE_RESET:
            case STATE_SET_SOURCE:
                this._isPrepareded = false;
                break;
            case STATE_PREPARED:
                this._isPrepareded = true;
                this.progressTimer.start();
                break;
            case STATE_PLAYING:
                this.progressTimer.start();
                break;
            case STATE_ENDED:
            case STATE_PAUSED:
                this.progressTimer.stop();
                break;
        }

        this.looperMod.setOnChangePlayerState(playerState);

        // After listeners hear PREPARED, the stored speed is reapplied to the newly prepared
        // engine, then the duration and a position of zero are sent.
        if (playerState == PlayerState.STATE_PREPARED) {
            setPlaybackSpeed(getPlaybackSpeed());
            setOnChangeDuration(duration(), 0);
            setOnChangeCurrentTime(0);
        }
    }

    protected synchronized void setOnChangeSeekState(SeekState seekState) {
        this.looperMod.setOnChangeSeekState(seekState);
    }

    protected synchronized void setOnChangeDuration(long duration, long bufferProgress) {
        this.looperMod.setOnChangeDuration(duration, bufferProgress);
    }

    protected synchronized void setOnChangeCurrentTime(long currentTime) {
        // The comparison uses the engine's currentTime(), while the parameter is what gets stored
        // and forwarded. For example, an engine position of 12000 with a study maximum of 9000
        // raises the maximum to 12000.
        long counter = (int) currentTime();
        if (counter > studyMod.getMaxTime()) {
            studyMod.setMaxTime2(counter);
        }

        //source data ===============================================
        sourceData.setCurrentTime(currentTime);

        this.looperMod.setOnChangeCurrentTime(currentTime);
    }

    protected synchronized void setOnChangePlaybackSpeed(float playbackSpeed) {
        this.looperMod.setOnChangePlaybackSpeed(playbackSpeed);
    }

    public synchronized void setOnDogPlayerEvent(DogPlayerEvent event) {
        // Capture events set or clear the flag that patchDisableControl checks. Every event is
        // then passed on to listeners.
        switch (event) {
            case DETECT_CAPTURE:
                setDetectCapture(true);
                break;
            case CANCEL_DETECT_CAPTURE:
                setDetectCapture(false);
                break;

            default:
                break;
        }

        this.looperMod.setOnDogPlayerEvent(event);
    }

    public void log(String message) {
        Log.v(">>>>>>", "[" + this.tagName + "] " + message);
    }

    /**
     * The previous toast is cancelled so repeated blocked presses replace the message instead of
     * queueing behind it.
     */
    public void toast(String message) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mToast = Toast.makeText(this.context, message, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
