/*
 * Drives a video player activity through its lifecycle, deciding on each pause whether playback
 * keeps running in a popup or notification or is paused and later restored. Playback starts only
 * once the activity has resumed and its surface has been created, whichever of the two happens
 * last. Clicks on the popup and sound options set flags and send the user home, and onPause reads
 * those flags to choose its branch. The player object can be swapped when the decoder mode
 * changes, and the listener, surface and media session move over to the new instance.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.video.ZonePlayer2Activity;
import kr.ixtevio.lib.zoneplayer.service.DogMediaService;
import kr.ixtevio.lib.zoneplayer.service.devices.Screen;
import kr.ixtevio.lib.zoneplayer.service.notification.DogMediaSession;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerFactory;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerDisplayType;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public abstract class Dog2Activity extends PlayerListener2Activity {

	private DogMediaSession mediaSession;
	private PopupDisplay popupDisplay;

	private boolean _isCalledPause = false;
	private boolean _onUserLeaveHint;
	private boolean isInitialize = false;
	private boolean isClickedSoundPlayer = false;
	/**
	 * Holds the media URI of a pending popup request; null means no popup is requested.
	 */
	private Uri isClickedPopupPlayer = null;
	private boolean isWillBeFinishActivity = false;

	/**
	 * Play/pause state saved when onPause pauses the player; null means there is nothing to
	 * restore.
	 */
	private PlayerState playerStateOnPause = null;

	private boolean isSurfaceCreated, isCalledSurfaceCreated, isConnectedSurfaceHolder;

	@Override
	public boolean isCalledPause() {
		return _isCalledPause;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// player2 is assigned before super.onCreate so it is already set while the superclass
		// setup runs.
		DogMediaService.enterService(this);
		player2 = DogPlayerFactory.createDogPlayerCompat(this, getIntent());

		super.onCreate(savedInstanceState);

		// isEnableSoundPlayer 조건 필요
		if (isEnableSoundPlayer()) {
			Intent intent = getIntent();
			if (intent != null && intent.getData() != null) {
				Intent playIntent = new Intent(this, ZonePlayer2Activity.class);
				playIntent.setData(intent.getData());
				mediaSession = new DogMediaSession(this, player2, playIntent);
			}
		}
	}

	@Override
	public void onRestart() {
		log("onRestart");
		super.onRestart();
	}

	@Override
	public void onStart() {
		log("onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		log("onResume");

		super.onResume();

		surfaceView.setVisibility(View.VISIBLE);

		isActivityResume = true;
		isClickedSoundPlayer = false;
		isClickedPopupPlayer = null;
		_onUserLeaveHint = false;

		// Returning to the foreground takes playback back from the popup and notification.
		closePopup();
		closeNotification();

		// Does nothing until the surface has been created at least once, in which case
		// onSurfaceCreated starts playback instead.
		onBeginPlayer();

		if (playerStateOnPause != null) {
			// Restores the state saved by a pausing branch of onPause. The popup and notification
			// branches leave it null, so playback is left as it is.
			if (playerStateOnPause == PlayerState.STATE_PLAYING) {
				player2.play();
			} else {
				player2.pause();
			}
			playerStateOnPause = null;
		}

	}

	@Override
	public void onPause() {
		log("onPause");
		super.onPause();

		closeMoreMenu();

		surfaceView.setVisibility(View.GONE);

		clearSurfaceHolder();

		playerStateOnPause = null;
		isActivityResume = false;
		_isCalledPause = true;

		final boolean screenLockMode = ConfigurationManager.getScreenLockMode(this);

		// The first matching branch wins. Example: a popup tap sets isClickedPopupPlayer and goes
		// home, so this onPause opens the popup and notification and does not pause.
		if (isWillBeFinishActivity) {
			playerStateOnPause = player2.isPlaying() ? PlayerState.STATE_PLAYING : PlayerState.STATE_PAUSED;
			player2.pause();
		} else if (isClickedSoundPlayer) {
			openNotification();
		} else if (isClickedPopupPlayer != null) {
			openPopup(isClickedPopupPlayer);
			openNotification();
		} else if (Screen.canScreenOff() == false) {
			playerStateOnPause = player2.isPlaying() ? PlayerState.STATE_PLAYING : PlayerState.STATE_PAUSED;
			player2.pause();
		} else if (Screen.isScreenOff(this) == false) {
			if (_onUserLeaveHint) {
				PlayerDisplayType preferDisplayType = PlayerDisplayType.NONE;

				// On API 31 and later, a playing video tries to move into a popup without a second
				// trip home. onClickedPopupPlayer(false) records the URI that openPopup then
				// reads.
				if ((player2.isPlaying() && isEnablePopupPlayer() &&
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) &&
						onClickedPopupPlayer(false)) {
					preferDisplayType = PlayerDisplayType.POPUP_PLAYER;
					openPopup(isClickedPopupPlayer);
					openNotification();
				}

				if (preferDisplayType == PlayerDisplayType.NONE) {
					playerStateOnPause = player2.isPlaying() ? PlayerState.STATE_PLAYING : PlayerState.STATE_PAUSED;
					player2.pause();
				}

			}
		} else {
			if (screenLockMode) {
				openNotification();
			} else {
				playerStateOnPause = player2.isPlaying() ? PlayerState.STATE_PLAYING : PlayerState.STATE_PAUSED;
				player2.pause();
			}
		}

	}

	@Override
	public void onStop() {
		log("onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		log("onDestroy");

		// Pauses and closes the popup and session before stop and release, so nothing else holds
		// the player when it is torn down.
		player2.pause();

		closePopup();

		if (mediaSession != null) {
			mediaSession.destory();
		}
		player2.stop(true);
		player2.release();

		super.onDestroy();
	}

	@Override
	public void onUserLeaveHint() {
		log("onUserLeaveHint");
		_onUserLeaveHint = true;
		super.onUserLeaveHint();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void finishActivity() {
		// Makes the next onPause take its first branch, pausing the player instead of moving it to
		// a popup or notification.
		isWillBeFinishActivity = true;
		super.finishActivity();
	}

	private void closeMoreMenu() {
		if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
			mPwMoreMenu.dismiss();
		}
	}

	@Override
	protected synchronized void onClickedSoundPlayer() {
		// Repeated taps are ignored until onResume clears the flag.
		if (isEnableSoundPlayer() == false || isClickedSoundPlayer) {
			return;
		}
		isClickedSoundPlayer = true;

		Screen.goHome(this);
	}

	@Override
	protected synchronized boolean onClickedPopupPlayer(boolean isGoHome) {
		log("onClickedPopupPlayer");

		closeMoreMenu();
		if (isEnablePopupPlayer() == false) {
			return false;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				Settings.canDrawOverlays(getApplicationContext()) == false) {
			dialogOverlayPermission();
			player2.pause();
			return false;
		}


		Intent intent = getIntent();
		Uri mediaUri = null;
		if (intent != null) {
			mediaUri = intent.getData();
		}

		if (isClickedPopupPlayer == null && mediaUri != null) {
			isClickedPopupPlayer = mediaUri;

			if (isGoHome) {
				Screen.goHome(this);
			}
			return true;
		}

		return false;
	}

	public synchronized void onBeginPlayer() {
		log("onBeginServicePlayer, isActivityResume: " + isActivityResume);
		if (isActivityResume == false ||
				isCalledSurfaceCreated == false) {
			return;
		}

		// The first start registers the listener, attaches the surface and loads with true. Later
		// resumes only reload with false.
		if (isInitialize == false) {
			isInitialize = true;
			player2.addDogPlayerListener(this);
			isConnectedSurfaceHolder = true;
			player2.setSurfaceHolder(surfaceHolder);
			loadInitializer(true);
			return;

		} else {
			loadInitializer(false);
		}

	}

	private synchronized void clearSurfaceHolder() {
		// Below API 23, only MEDIA_PLAYER type players detach from the surface; other types keep
		// it while paused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			isConnectedSurfaceHolder = false;
			player2.clearSurfaceHolder(surfaceHolder);
		} else if (player2.getPlayerType() == PlayerType.MEDIA_PLAYER) {
			isConnectedSurfaceHolder = false;
			player2.clearSurfaceHolder(surfaceHolder);
		}
	}

	private synchronized void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			isConnectedSurfaceHolder = true;
			player2.setSurfaceHolder(surfaceHolder);
		} else if (player2.getPlayerType() == PlayerType.MEDIA_PLAYER) {
			isConnectedSurfaceHolder = true;
			player2.setSurfaceHolder(surfaceHolder);
		}
	}

	@Override
	protected synchronized void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		isSurfaceCreated = true;
		this.surfaceHolder = surfaceHolder;

		// The first creation starts playback; later recreations, for example after a resume, only
		// reattach the holder.
		if (!isCalledSurfaceCreated) {

			isCalledSurfaceCreated = true;

			onBeginPlayer();

		} else {
			setSurfaceHolder(surfaceHolder);
		}
	}

	@Override
	protected synchronized void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
		isSurfaceCreated = false;
	}

	private synchronized void openNotification() {
		if (mediaSession != null) {
			mediaSession.open();
		}
	}

	private synchronized void closeNotification() {
		if (mediaSession != null) {
			mediaSession.close();
		}
	}

	private synchronized void openPopup(Uri uri) {
		// The popup display is created lazily, and only when popups are enabled; otherwise no
		// popup opens.
		if (isEnablePopupPlayer() && popupDisplay == null) {
			popupDisplay = new PopupDisplay(this);
		}
		if (popupDisplay != null) {
			popupDisplay.openPopup(player2, uri);
		}
	}

	private synchronized void closePopup() {
		if (popupDisplay != null) {
			popupDisplay.closePopup();
		}
	}

	@Override
	protected synchronized void selectedDecoderMode(int decoderMode) {
		// 기존 진행중 플레이어 정지 후 해제

		// 새로운 플레이어 초기화 및 기존 정보 넣음

		if (decoderMode != ConfigurationManager.getDecoderMode(
				getApplicationContext())) {
			ConfigurationManager.setDecoderMode(getApplicationContext(),
					decoderMode);

			Lib.toaster(getApplicationContext(), R.string.toast_decoder_changing);

			startLoadingAnimation();
			mDecoderTextView.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager
					.getDecoderMode(getApplicationContext())]);
			tvDecoderOption.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager
					.getDecoderMode(getApplicationContext())]);

			SourceData sourceData = new SourceData();
			DogPlayer nextPlayer = DogPlayerFactory.createDogPlayerCompat(this, decoderMode);


			if (player2 != null) {
				// Carries the current source to the new player and suppresses the continue-time
				// dialog so the switch resumes without asking.
				sourceData = player2.getSourceData();
				sourceData.setDisableCotninueTimeDialog(true);

				player2.clearSurfaceHolder(surfaceHolder);
				player2.pause();
				player2.stop(true);
				player2.release();

			}

			player2 = nextPlayer;

			if (mediaSession != null) {
				mediaSession.setDogPlayer(player2);
			}

			// Before playback has started, only the player reference is swapped, and onBeginPlayer
			// wires the new player later.
			if (isInitialize) {
				player2.addDogPlayerListener(this);

				if (isConnectedSurfaceHolder) {
					player2.setSurfaceHolder(surfaceHolder);
					initSurfaceScale();
					changeSurfaceSize();
					changeSurfaceScale();
				}

				// If there is no usable source data, a fresh initialization runs on the thread
				// pool.
				if (sourceData.isEnable() == false) {
					new InitializeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					player2.source(sourceData);
				}

			}
		}
	}

	@Override
	protected synchronized void onPreparedOfPlayerHandler() {
		super.onPreparedOfPlayerHandler();
		// In the foreground, playback resumes from the saved time. In the background it plays only
		// if it was playing when paused, and a null saved state counts as not playing.
		if (isActivityResume) {
			player2.playContinueTime(true);
		} else {
			player2.playContinueTime(playerStateOnPause == PlayerState.STATE_PLAYING);
		}

	}

	@Override
	public void onChangePlayerState(PlayerState playerState) {
		if (mediaSession != null) {
			mediaSession.onPlayerChangePlayerState(playerState);
		}
		super.onChangePlayerState(playerState);
	}

	@Override
	public void onChangePlaybackSpeed(float playbackSpeed) {
		super.onChangePlaybackSpeed(playbackSpeed);
		if (mediaSession != null) {
			mediaSession.onPlayerChangePlaybackSpeed(playbackSpeed);

		}
	}

	@Override
	public void onChangeCurrentTime(long currentTime) {
		// Millisecond positions are cast to int for the seek bar.
		mSeekBar.setCurrentValue((int) currentTime);
		mTime.setText(Lib.millisToString(currentTime));

		if (mediaSession != null) {
			mediaSession.onPlayerChangeCurrentTime(currentTime);
		}

		if (watermark != null) {
			watermark.update();
		}
	}

	@Override
	public void onChangeDuration(long duration, long percent) {
		// The parameter named percent is used as the current position. Example: duration 90000 and
		// percent 30000 in remaining mode shows "- " followed by millisToString(60000).
		mSeekBar.setRangeValues(0, (int) duration);
		mSeekBar.setCurrentValue((int) percent);

		// A negative duration updates the seek bar but leaves the duration text unchanged.
		if (duration >= 0) {
			mDuration.setText(mDisplayRemainingTime && duration > 0 ? "- " + Lib.millisToString(duration - percent)
					: Lib.millisToString(duration));
		}
	}
}
