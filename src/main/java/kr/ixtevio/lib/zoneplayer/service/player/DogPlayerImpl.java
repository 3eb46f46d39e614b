/*
 * Declares the controls a player engine offers: transport and release, duration and position
 * queries, seeking and speed, loading a source, binding a video surface, and reporting its engine
 * type.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.view.SurfaceHolder;

import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;

public interface DogPlayerImpl {
    boolean isEnableSpeed();
    boolean isPlaying();
    void pause();
    void play();
    void stop(boolean reset);
    void release();

    long duration();
    long currentTime();

    void seekTo(long position);

    /**
     * In the engines shown, these two act on the underlying device, while seekTo first checks
     * readiness and then defers to the base class.
     */
    void setRealSeekTo(long position);
    boolean setRealPlaybackSpeed(float speed);

    void source(SourceData sourceData);
    void setSurfaceHolder(SurfaceHolder holder);
    void clearSurfaceHolder(SurfaceHolder holder);
    float getPlaybackSpeed();
    PlayerType getPlayerType();
}
