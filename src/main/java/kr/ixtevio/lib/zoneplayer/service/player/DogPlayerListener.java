/*
 * Callbacks through which a player reports changes in state, seeking, speed, video size, position
 * and duration, plus generic events; DogPlayerListenerManager sends each call on to every
 * registered listener.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

public interface DogPlayerListener {
    void onChangePlayerState(PlayerState state);
    void onChangeSeekState(SeekState state);
    void onChangePlaybackSpeed(float speed);
    void onChangeVideoSize(int videoWidth, int videoHeight);
    void onChangeCurrentTime(long currentTime);
    void onChangeDuration(long duration, long currentTime);
    void onDogPlayerEvent(DogPlayerEvent event);
}
