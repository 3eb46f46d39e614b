/*
 * Fits Android's MediaPlayer to the DogPlayer contract. The constructor creates the MediaPlayer
 * and registers five listeners: preparation reports STATE_PREPARED, seek completion calls
 * setOnSeekEnded, size changes are forwarded, and errors and completion are only logged. source()
 * passes the data to the base class, sets the URI with a fixed header and starts asynchronous
 * preparation. play() and pause() report PLAYING and PAUSED themselves after checking the device.
 * Most device calls are wrapped in try/catch, so exceptions are logged and turned into a default
 * result. The speed flag chosen at construction gates setRealPlaybackSpeed.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;

import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;

public class MediaPlayer2 extends DogPlayer {

    /**
     * Fixed at construction; when false, setRealPlaybackSpeed always returns false.
     */
    private boolean _isEnableSpeed;
    /**
     * Created in the constructor and never replaced; release() frees it.
     */
    private MediaPlayer device;

    public MediaPlayer2(Context context){
        // Enables speed without checking the API level; setRealPlaybackSpeed still checks API 23
        // itself.
        this(context, true);
    }

    public MediaPlayer2(Context context, boolean isEnableSpeed){
        super(context);

        if(isEnableSpeed){
            tagName = "MediaPlayer2";
        } else {
            tagName = "MediaPlayer";
        }

        this._isEnableSpeed = isEnableSpeed;

        device = new MediaPlayer();
        // Listeners are set before any setDataSource call, so the prepared callback from
        // prepareAsync cannot be missed.
        device.setOnPreparedListener(this._onPreparedListener);
        device.setOnErrorListener(this._onErrorListener);
        device.setOnVideoSizeChangedListener(this._onVideoSizeChangeListener);
        device.setOnSeekCompleteListener(this._onSeekCompleteListener);

        device.setOnCompletionListener(this._onCompletionListener);
    }

    @Override
    public Object getDevice(){
        return device;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.MEDIA_PLAYER;
    }

    @Override
    public boolean isEnableSpeed(){
        return _isEnableSpeed;
    }

    @Override
    public boolean isPlaying(){

        if(this.device == null || !isPrepared()){
            return false;
        }

        try {
            // MediaPlayer.isPlaying throws IllegalStateException in some states, such as after
            // release; those cases report false.
            return this.device.isPlaying();
        }
        catch(Exception ex){
            log("Warring exception: ");
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public void play(){

        if(patchDisableControl() || !isPrepared()){
            return;
        }

        try {
            // Starting only when the device is not already playing avoids a duplicate PLAYING
            // notification.
            if (this.device != null && !this.device.isPlaying()) {

                this.device.start();

                // Re-reads the state after start(), so PLAYING is reported only if the device
                // actually began playing.
                if (isPlaying()) {
                    setOnChangePlayerState(PlayerState.STATE_PLAYING);
                }
            }
        }
        catch(Exception ex){
            log("Warring exception: ");
            ex.printStackTrace();
        }
    }

    @Override
    public void pause(){

        try {
            // pause does not check patchDisableControl, so pausing works while other controls are
            // disabled.
            if (this.device == null || !isPrepared() || !this.device.isPlaying()) {
                return;
            }

            this.device.pause();

            if (!this.isPlaying()) {
                setOnChangePlayerState(PlayerState.STATE_PAUSED);
            }
        }
        catch(Exception ex){
            log("Warring exception: ");
            ex.printStackTrace();
        }
    }

    @Override
    public void stop(boolean stopAll){

        if(this.device == null || !isPrepared()){
            return;
        }

        try {
            // After stop() the MediaPlayer needs preparing again; reset() returns it to Idle, so a
            // new setDataSource is possible.
            this.device.stop();

            if(stopAll){
                this.device.reset();
            }
        }
        catch(Exception ex){
            log("Warring exception: ");
            ex.printStackTrace();
        }
    }

    @Override
    public void release(){
        super.release();
        if(this.device != null){
            try {
                this.device.release();
            }
            catch(Exception ex){
                log("Warring exception: ");
                ex.printStackTrace();
            }
        }
    }

    @Override
    public long duration(){

        if(this.device == null || !isPrepared()){
            return 0;
        }

        try {
            // getDuration gives int milliseconds, or -1 when no duration is available, as for live
            // streams; the value is widened to long.
            int d = this.device.getDuration();

            return d;
        }
        catch(Exception ex){
            log("Warring exception: ");
            ex.printStackTrace();
        }

        return 0;
    }

    @Override
    public long currentTime(){

        if(device == null || !isPrepared()){
            return 0;
        }

        try {
            int d = this.device.getCurrentPosition();

            return d;
        }
        catch(Exception ex){
            log("Warring exception: ");
            ex.printStackTrace();
        }

        return 0;
    }

    @Override
    public void seekTo(long position){

        if(this.device == null || patchDisableControl() || !isPrepared()){
            return;
        }

        super.seekTo(position);
    }

    @Override
    public void setRealSeekTo(long position){

        if(device != null){

            // MediaPlayer.seekTo takes an int, so positions above Integer.MAX_VALUE wrap:
            // 3,000,000,000 becomes -1,294,967,296. No isPrepared check is made here.
            int pos = (int)(position);

            try {
                this.device.seekTo(pos);
            }
            catch(Exception ex){
                log("Warring exception: ");
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean setRealPlaybackSpeed(float speed){

        if(patchDisableControl() || !isPrepared()){
            return false;
        }

        // Needs both the construction flag and API 23. getPlaybackParams keeps the other fields,
        // so only the speed changes. On a prepared MediaPlayer, a non-zero speed also starts
        // playback, with no PLAYING notification from here.
        if(isEnableSpeed() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams params = device.getPlaybackParams();
                params.setSpeed(speed);
                device.setPlaybackParams(params);

                return true;
            }
            catch(Exception ex){
                log("Warring exception: ");
                ex.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder){
        if(device != null){
            try {
                device.setDisplay(holder);
            }
            catch(Exception ex){
                log("Warring exception: ");
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void clearSurfaceHolder(SurfaceHolder holder) {
        if(device != null) {
            try {
                // Detaches whichever display is set, regardless of the holder passed.
                device.setDisplay(null);
            }
            catch(Exception ex){
                log("Warring exception: ");
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void source(SourceData sourceData){

        if(patchDisableControl()){
            return;
        }

        super.source(sourceData);

        HashMap<String, String> headers = new HashMap<>();
        // The header is sent with HTTP requests for the URI.
        headers.put("player", "zoneplayer");

        try {
            // Only IOException is caught here; an IllegalStateException from setDataSource, such
            // as when a source is already set without reset, reaches the caller.
            device.setDataSource(context.getApplicationContext(), this.getSourceUri(), headers);
            // Returns at once; STATE_PREPARED is reported later from _onPreparedOfMediaPlayer.
            device.prepareAsync();
        }
        catch(IOException ex){
            log("Warring exception: ");
            ex.printStackTrace();
        }
    }

    // 프리페어가 정상 동작하면 오는 곳입니다.
    // 프리페어를 기다린다는 것은 동영상 정보를 수신 받는 역할을 합니다.
    private final MediaPlayer.OnPreparedListener _onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            _onPreparedOfMediaPlayer(mp);
        }
    };

    // 에러이면 호출되는 부분입니다.
    private final MediaPlayer.OnErrorListener _onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return _onErrorOfMediaPlayer(mp, what, extra);
        }
    };

    // 영상 사이즈가 변경된 경우에 호출되는 부분입니다.
    private final MediaPlayer.OnVideoSizeChangedListener _onVideoSizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            onVideoSizeChangedOfMediaPlayer(mp, width, height);
        }
    };

    // 이게 호출되는가에 따라 시킹완료를 처리해야 합니다.
    private final MediaPlayer.OnSeekCompleteListener _onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            _onSeekCompleteOfMediaPlayer(mp);
        }
    };

    // MEDIA PLAYER
    private void _onPreparedOfMediaPlayer(MediaPlayer mp){
        log("_onPreparedOfMediaPlayer");
        setOnChangePlayerState(PlayerState.STATE_PREPARED);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener.
     */
    private boolean _onErrorOfMediaPlayer(MediaPlayer mp, int what, int extra){
        log( "_onErrorOfMediaPlayer: what: " + what + ", , extra: " + extra);
        return true;
    }

    private void onVideoSizeChangedOfMediaPlayer(MediaPlayer mp, int width, int height){

        log(String.format("onVideoSizeChangedOfMediaPlayer: width: " + width + ", , height: " + height));
        this.setOnChangeVideoSize(width, height);
    }

    /**
     * The only place this class reports a seek end; no seeking flag is kept here.
     */
    private void _onSeekCompleteOfMediaPlayer(MediaPlayer mp){
        log("_onSeekCompleteOfMediaPlayer");

        setOnSeekEnded();
    }

    /**
     * Completion is only logged, so no STATE_ENDED is sent from this engine.
     */
    private void _onCompletionOfMediaPlayer(MediaPlayer mp){
        log("_onCompletionOfMediaPlayer");
    }

    private final MediaPlayer.OnCompletionListener _onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            _onCompletionOfMediaPlayer(mp);
        }
    };
}
