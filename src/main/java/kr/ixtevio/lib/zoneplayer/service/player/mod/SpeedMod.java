/*
 * Keeps the playback speed within 0.5 and a maximum of 2.0, or 4.0 when the configuration allows
 * it, rounding each rate through fixFloat. The starting speed is read from the configuration.
 * setPlaybackSpeedDelta steps the player's current rate by 0.1, and setPlaybackSpeed applies a
 * rate, records it, notifies the listener and saves it, but only when the player accepts it.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import android.content.Context;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class SpeedMod extends CompatMod {

  private Listener listener;

  private Context context;

  private float _playbackSpeedMax;

  public static final float RATE_MAX = 2.0f;
  public static final float RATE_MAX_4X = 4.0f;
  public static final float RATE_MIN = 0.5f;

  /**
   * Last rate the player accepted, or the saved rate at construction.
   */
  private float _currentPlaybackSpeed = 1;

  public interface Listener {
    public void changePlaybackSpeed(float playbackSpeed);
  }


  public SpeedMod(DogPlayer player, Context context, Listener listener) {
    super(player);
    this.context = context;
    this.listener = listener;

    if (ConfigurationManager.getAllowRate4x(context.getApplicationContext())) {
      this._playbackSpeedMax = RATE_MAX_4X;
    } else {
      this._playbackSpeedMax = RATE_MAX;
    }

    this._currentPlaybackSpeed = ConfigurationManager.getPlayRate(context.getApplicationContext());

  }

  public synchronized void setPlaybackSpeedDelta(boolean increase) {

    // Reads the rate from the player, not from the cached field, so the step starts from what the
    // player reports.
    float currentRate = player2.getPlaybackSpeed();
    float newRate = increase ? currentRate + 0.1f : currentRate - 0.1f;


    try {
      // Repeated 0.1 float steps drift; passing the value through Lib.formatRateString's text and
      // parsing it back keeps steps on a clean rate.
      newRate = fixFloat(newRate);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    // Out-of-range steps are dropped silently; e.g. with a 2.0 maximum, stepping up from 2.0 gives
    // 2.1 and nothing changes.
    if (RATE_MIN <= newRate && newRate <= _playbackSpeedMax) {
      player2.setPlaybackSpeed(newRate);
    }
  }

  public synchronized void setPlaybackSpeed(float playbackSpeed) {

    if (!player2.isEnableSpeed()) {
      return;
    }


    try {
      playbackSpeed = fixFloat(playbackSpeed);
      // Cache, listener and saved setting change only when setRealPlaybackSpeed returns true, so a
      // rejected rate leaves them untouched.
      if (player2.setRealPlaybackSpeed(playbackSpeed)) {
        _currentPlaybackSpeed = playbackSpeed;
        listener.changePlaybackSpeed(playbackSpeed);
        ConfigurationManager.setPlayRate(context, player2.getPlaybackSpeed());
      }
    } catch (Exception e) {
      // Any failure, such as a parse error in fixFloat, is printed and leaves the speed unchanged.
      e.printStackTrace();
    }
  }

  public synchronized float getPlaybackSpeed() {
    return _currentPlaybackSpeed;
  }

  public static float fixFloat(float f) {
    String str = Lib.formatRateString(f);
    return Float.parseFloat(str);
  }

}
