/*
 * Fits a SimpleExoPlayer from ExoPlayer to the DogPlayer contract. The constructor builds the
 * device with an adaptive track selector and attaches an event listener and an analytics listener.
 * Their callbacks turn playback states, seek processing, track changes and video size into the
 * base class's state and notification calls. source() passes the data to the base class, builds an
 * HLS or progressive media source from getSourceType() and getSourceUri(), and prepares the
 * device. Queries return 0 or false until isPrepared() holds; play, seekTo, speed and source also
 * return early while patchDisableControl() is true.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;

public class ExoPlayer2 extends DogPlayer {

    /**
     * Replaced on every source() call and handed to device.prepare.
     */
    private MediaSource mediaSource;
    /**
     * Created once in the constructor and released in release(); the null checks below guard
     * against a missing device.
     */
    private SimpleExoPlayer device = null;
    /**
     * Kept so _onExoPlayerTracksChanged can read the mapped track info of the current selection.
     */
    private DefaultTrackSelector trackSelector = null;
    /**
     * Index of the first renderer with video tracks; stays 0 until tracks are mapped, and keeps
     * its previous value when no video renderer is found.
     */
    private int videoRendererIndex = 0;

    public ExoPlayer2(Context c){
        super(c);

        tagName = "ExoPlayer2";

        log("constructor");

        // Adaptive selection lets the selector switch between video tracks of different bitrates.
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        // The application context lives longer than the caller's context, such as an Activity.
        device = new SimpleExoPlayer.Builder(c.getApplicationContext()).setTrackSelector(trackSelector).build();
        // Both listeners are attached here, before any source() call can prepare the device, so
        // the first STATE_READY cannot arrive unheard.
        device.addListener(playerEventListener);

        device.addAnalyticsListener(analyticsListener);
    }

    // Exo Player 2

    private boolean _isExoSeeking = false;
    /**
     * Only clears the flag; the seek-end notification comes from _onExoPlayerSeekProcessed
     * instead.
     */
    private void fetchExoSeekEndEvent(){
        if(_isExoSeeking){
            _isExoSeeking = false;
        }
    }

    /**
     * Maps ExoPlayer's (playWhenReady, playbackState) pair to DogPlayer states. STATE_READY counts
     * as preparation only while getPlayerState() still reports STATE_SET_SOURCE; any other READY
     * reports PLAYING or PAUSED from playWhenReady, so (false, READY) after pause() gives
     * STATE_PAUSED. BUFFERING and IDLE are only logged.
     */
    private void _onExoPlayerStateChanged(boolean playWhenReady, int playbackState) {
        log("_onExoPlayerStateChanged, playWhenReady: " + playWhenReady + ", playbackState: " + playbackState);
        if(playbackState == Player.STATE_READY){
            if(getPlayerState() == PlayerState.STATE_SET_SOURCE){
                setPlayerState(PlayerState.STATE_PREPARED);
                setOnChangePlayerState(PlayerState.STATE_PREPARED);
            }
            else if(playWhenReady) {
                fetchExoSeekEndEvent();
                setOnChangePlayerState(PlayerState.STATE_PLAYING);
            }
            else{
                fetchExoSeekEndEvent();
                setOnChangePlayerState(PlayerState.STATE_PAUSED);
            }
        }
        else if(playbackState == Player.STATE_ENDED){
            log("STATE_ENDED");
            fetchExoSeekEndEvent();
            setOnChangePlayerState(PlayerState.STATE_ENDED);
        }
        else if(playbackState == Player.STATE_BUFFERING){
            log("STATE_BUFFERING");
        }
        else if(playbackState == Player.STATE_IDLE){
            log("STATE_IDLE");
        }
        else{
            log("Unknown.... " + playbackState);
        }
    }

    /**
     * Only logs; the error neither changes the player state nor reaches listeners.
     */
    private void _onExoPlayerError(ExoPlaybackException error) {
        log("_onExoPlayerError");
    }

    /**
     * Scans renderers in index order and keeps the first one that has at least one track group and
     * is a video renderer.
     */
    private void _onExoPlayerTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        log("_onExoPlayerTracksChanged");
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Null until the selector has mapped tracks for the current media.
        if (mappedTrackInfo == null) {
            return;
        }

        // remember the first renderer that has video tracks
        int rendererCount = mappedTrackInfo.getRendererCount();
        for (int rendererIndex = 0; rendererIndex < rendererCount; rendererIndex++) {

            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
            if(trackGroupArray == null)
                continue;

            if(trackGroupArray.length > 0) {
                // With renderers [video, audio, text] and tracks in the first two, index 0 is kept
                // and the scan stops.
                if (device.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                    videoRendererIndex = rendererIndex;
                    return;
                }
            }
        }
    }

    private void _onExoPlayerPositionDiscontinuity(int reason) {
        log("_onExoPlayerPositionDiscontinuity, reason: " + reason);
    }

    /**
     * The only path in this class that calls setOnSeekEnded; it also clears the seek flag.
     */
    private void _onExoPlayerSeekProcessed() {
        log("_onExoPlayerSeekProcessed");
        _isExoSeeking = false;
        setOnSeekEnded();
    }

    private void _onExoPlayerVideoSizeChanged(int videoWidth, int videoHeight){
        log("_onExoPlayerVideoSizeChanged");
        this.setOnChangeVideoSize(videoWidth, videoHeight);
    }

    /**
     * Each callback hands off to a private handler above, which keeps the state mapping apart from
     * the ExoPlayer interface.
     */
    private final Player.EventListener playerEventListener = new Player.EventListener() {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            _onExoPlayerTracksChanged(trackGroups, trackSelections);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            _onExoPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            _onExoPlayerError(error);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            _onExoPlayerPositionDiscontinuity(reason);
        }

        @Override
        public void onSeekProcessed() {
            _onExoPlayerSeekProcessed();
        }

    };

    /**
     * Video size and first-frame events arrive here; only width and height are passed on, while
     * rotation and pixel ratio are dropped.
     */
    private AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            _onExoPlayerVideoSizeChanged(width, height);
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
            log("onRenderedFirstFrame");
        }
    };

    @Override
    public Object getDevice(){
        return device;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.EXO_PLAYER;
    }

    @Override
    public boolean isEnableSpeed(){
        // Reports speed support only on API 23 and above, the same bound that setRealPlaybackSpeed
        // checks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean isPlaying(){

        if(this.device == null || !isPrepared()){
            return false;
        }

        // Reflects the play-when-ready intent, not actual output, so it stays true while buffering
        // and after the media has ended.
        return this.device.getPlayWhenReady();
    }

    @Override
    public void play(){

        if(patchDisableControl() || !isPrepared()){
            return;
        }

        // No PLAYING notification is sent here; it comes from the READY callback once the device
        // reports playWhenReady.
        if(this.device != null){
            this.device.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause(){

        if(this.device == null || !isPrepared()){
            return;
        }

        // STATE_PAUSED follows through the READY callback with playWhenReady false; pause does not
        // check patchDisableControl.
        this.device.setPlayWhenReady(false);
    }

    @Override
    public void stop(boolean stopAll){

        if(this.device == null || !isPrepared()){
            return;
        }

        // With true, ExoPlayer also drops the media and resets the position, so source() is needed
        // again before playback.
        this.device.stop(stopAll);
    }

    @Override
    public void release(){
        // The base class is released first, then the ExoPlayer instance.
        super.release();
        if(this.device != null){
            this.device.release();
        }
    }

    @Override
    public long duration(){

        if(this.device == null || !isPrepared()){
            return 0;
        }

        // ExoPlayer returns C.TIME_UNSET, a negative value, while the duration is unknown, and
        // that value is passed through unchanged; known durations are in milliseconds.
        long d = this.device.getDuration();

        return d;
    }

    @Override
    public long currentTime(){

        if(this.device == null || !isPrepared()){
            return 0;
        }

        long d = this.device.getCurrentPosition();

        return d;
    }

    @Override
    public void seekTo(long position){

        if(this.device == null || patchDisableControl() || !isPrepared()){
            return;
        }

        // The flag is cleared again by seek processing or by a later READY or ENDED state.
        _isExoSeeking = true;

        super.seekTo(position);
    }

    @Override
    public void setRealSeekTo(long position){
        // Skips the isPrepared and patchDisableControl checks that seekTo applies, so it seeks
        // whenever a device exists.
        if(this.device == null){
            return;
        }

        _isExoSeeking = true;
        this.device.seekTo(position);
    }

    @Override
    public boolean setRealPlaybackSpeed(float speed){

        if(patchDisableControl() || !isPrepared()){
            return false;
        }

        // PlaybackParameters(speed) keeps pitch at 1, so 1.5 plays 50% faster at normal pitch; no
        // speed notification is sent from here.
        if(Build.VERSION.SDK_INT >= 23) {
            PlaybackParameters playbackParameters = new PlaybackParameters(speed);
            device.setPlaybackParameters(playbackParameters);

            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void source(SourceData sourceData){

        // While control is disabled, the call is ignored and the current media stays in place.
        if(patchDisableControl()){
            return;
        }

        super.source(sourceData);

        // M3U8 goes through an HTTP-only data source; MP3, MP4 and other types go through
        // DefaultDataSourceFactory, which also opens local file, asset and content URIs, and the
        // MP3/MP4 branch adds a bandwidth meter.
        switch(getSourceType()){
            case M3U8:
                mediaSource = new HlsMediaSource.Factory(
                        new DefaultHttpDataSourceFactory(Util.getUserAgent(context.getApplicationContext(), "zoneplayer"))
                ).createMediaSource(getSourceUri());
                break;

            case MP3:
            case MP4:
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context.getApplicationContext(), "zoneplayer"), bandwidthMeter);
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(getSourceUri()));
                break;

            default:
                mediaSource = new ProgressiveMediaSource.Factory(
                        new DefaultDataSourceFactory(context, Util.getUserAgent(context.getApplicationContext(), "zoneplayer"))
                ).createMediaSource(MediaItem.fromUri(getSourceUri()));
                break;
        }

        // Preparation runs asynchronously; the prepared state is reported later from
        // _onExoPlayerStateChanged, when the device first reaches STATE_READY.
        device.prepare(mediaSource);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder){
        if(device != null) {
            device.setVideoSurfaceHolder(holder);
        }
    }

    @Override
    public void clearSurfaceHolder(SurfaceHolder holder) {
        if(device != null) {
            // ExoPlayer only detaches if the given holder is the one currently set.
            device.clearVideoSurfaceHolder(holder);
        }
    }

}
