/*
 * Computes seek targets for the player and flags when a seek is in progress. Skip time is held in
 * seconds and loaded from, and saved to, ConfigurationManager. Each seek is clamped to the study
 * maximum time, to three seconds before the end and to zero, then reported as START_SEEK before
 * being handed to setRealSeekTo. The player is expected to call onSeekEnded to clear the seeking
 * flag.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import android.content.Context;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;

public class SeekMod extends CompatMod {

  /**
   * In seconds; converted to milliseconds at each use.
   */
  private int _currentSkipTime;
  private boolean _isSeeking;

  private Listener listener;
  private Context context;

  public interface Listener {
    public void changeSeekState(SeekState seekState);
  }

  public SeekMod(DogPlayer player, Context context, Listener listener) {
    super(player);
    this.context = context;
    this.listener = listener;
    this._currentSkipTime = ConfigurationManager.getFastSeekTime(context.getApplicationContext());
  }

  public synchronized boolean isSeeking() {
    return _isSeeking;
  }

  public synchronized void setSkipTime(int skipTime) {
    _currentSkipTime = skipTime;
    ConfigurationManager.setFastSeekTime(context.getApplicationContext(), skipTime);
  }

  public synchronized void onSeekEnded() {
    _isSeeking = false;
  }

  public synchronized void fastRewind() {
    seekTo(player2.currentTime() - _currentSkipTime * 1000);
  }

  public synchronized void fastForward() {
    seekTo(player2.currentTime() + _currentSkipTime * 1000);
  }

  public synchronized void seekTo(long millisecond) {

    _isSeeking = true;

    // The study cap applies only when enabled and shows a toast whenever it shortens the request.
    if (player2.getStudyMod().isUseMaxTime() && millisecond > player2.getStudyMod().getMaxTime()) {
      millisecond = player2.getStudyMod().getMaxTime();
      player2.toast(context.getResources().getString(R.string.toast_cannot_over_max_time));
    }

    long duration = player2.duration();
    long maxSeekable = duration - 3 * 1000; // can't seek to end

    // Example: duration 600000 and target 608000 becomes 597000; with duration under 3000,
    // maxSeekable is negative and the zero clamp below gives 0.
    if (millisecond > maxSeekable) {
      millisecond = maxSeekable;
    }
    if (millisecond < 0) {
      millisecond = 0;
    }

    // The flag and START_SEEK are set before the real seek so observers see the seek as started
    // before it runs.
    listener.changeSeekState(SeekState.START_SEEK);
    player2.setRealSeekTo(millisecond);

  }

}
