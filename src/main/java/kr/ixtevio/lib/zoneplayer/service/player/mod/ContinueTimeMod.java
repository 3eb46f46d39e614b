/*
 * Tracks a one-shot resume-from-last-position step for the player and settles play or pause once
 * the matching seek finishes. source() stores the resume time, initVariable() arms the step,
 * playContinueTime() starts it by seeking or asking the listener to show a dialog, and
 * onSeekEnded() completes it. The STATE field moves INIT to BEGIN to COMPLETE, so the resume offer
 * happens at most once per initVariable call.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;

public class ContinueTimeMod extends CompatMod {

  /**
   * Starts as null until initVariable runs; a null state fails the INIT check, so playContinueTime
   * then takes the seek-to-zero branch.
   */
  private STATE iCalledPlayContinueTime;
  private boolean iCalledPlayContinueTimeAutoplay = true;
  private long lastContinueMillisecond;
  private Listener listener;

  public interface Listener {
    public void changePlayerState(PlayerState state);

    public void showContinueTimeDialog(long milliseconds);
  }


  public ContinueTimeMod(DogPlayer player, Listener listener) {
    super(player);
    this.listener = listener;
  }

  public void initVariable() {
    iCalledPlayContinueTime = STATE.INIT;
  }

  public STATE getCalledPlayContinueTime() {
    return iCalledPlayContinueTime;
  }

  public long getContinueTime() {
    return lastContinueMillisecond;
  }

  /**
   * Resets autoplay to true so a new source plays on unless playContinueTime later says otherwise.
   */
  public void source(long continueTime) {
    iCalledPlayContinueTimeAutoplay = true;
    lastContinueMillisecond = continueTime;
  }

  public void playContinueTime(boolean isAutoplay, boolean isSupportContinueTime) {
    iCalledPlayContinueTimeAutoplay = isAutoplay;
    // Example: after source(90000) and initVariable, playContinueTime(true, false) seeks to 90000;
    // a second call finds BEGIN and seeks to 0 instead.
    if (iCalledPlayContinueTime == STATE.INIT && lastContinueMillisecond > 0) {
      iCalledPlayContinueTime = STATE.BEGIN;
      if (isSupportContinueTime) {
        // No seek is issued on this path; state stays BEGIN until the next onSeekEnded call
        // completes it.
        listener.showContinueTimeDialog(lastContinueMillisecond);
      } else {
        player2.seekTo(lastContinueMillisecond);
      }
    } else {
      iCalledPlayContinueTime = STATE.BEGIN;
      player2.seekTo(0);
    }
  }

  public void onSeekEnded() {
    // Only the seek started by playContinueTime is acted on; later seeks arrive in COMPLETE and
    // are ignored.
    if (iCalledPlayContinueTime == STATE.BEGIN) {
      iCalledPlayContinueTime = STATE.COMPLETE;
      // Makes playback match the autoplay flag, reporting the state directly when the player
      // already matches it.
      if (iCalledPlayContinueTimeAutoplay) {
        if (player2.isPlaying()) {
          listener.changePlayerState(PlayerState.STATE_PLAYING);
        } else {
          player2.play();
        }
      } else {
        if (player2.isPlaying()) {
          player2.pause();
        } else {
          listener.changePlayerState(PlayerState.STATE_PAUSED);
        }
      }
    }
  }

  public enum STATE {
    INIT(0), BEGIN(1), COMPLETE(2);

    private final int value;

    STATE(int value) {
      this.value = value;
    }

    /**
     * Numeric code of the state: 0, 1 or 2.
     */
    public final int getValue() {
      return value;
    }
  }

}
