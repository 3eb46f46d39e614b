/*
 * Declaration order is the lifecycle order, with STATE_RESET placed between creation and setting a
 * source.
 */
package kr.ixtevio.lib.zoneplayer.service.state;

/**
 * The states a DogPlayer goes through, in order: created, source set, prepared, then playing and
 * paused, and ended.
 */
public enum PlayerState {
    STATE_CREATE,
    STATE_RESET,
    STATE_SET_SOURCE,
    STATE_PREPARED,
    STATE_PLAYING,
    STATE_PAUSED,
    STATE_ENDED
}
