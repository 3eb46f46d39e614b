/*
 * Turns player callbacks into UI: play/pause icon, loading indicator, seek bar range and position,
 * time and rate labels, an end-of-playback dialog and an error toast. Overlay visibility runs on
 * messages through playerHandler. SHOW_OVERLAY reveals the controls, stamps mShowingTime and
 * starts CHECK_OVERLAY. That check re-posts itself every 500 ms until more than 2500 ms have
 * passed since the last stamp, then sends HIDE_OVERLAY, which hides the controls and clears the
 * stamp. Taps handled in the parent restamp the time and push the hide back.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.handler.DogPlayerHandler;
import kr.ixtevio.lib.zoneplayer.service.handler.HandlerType;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

public abstract class PopupDisplay4Handler extends PopupDisplay2View {

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs
     * this view. dialogError posts the toast there.
     */
    protected Handler handler = new Handler();

    /**
     * Each message arrives with its HandlerType and goes to onHandleMessageByDogPlayerHandler.
     */
    protected final DogPlayerHandler playerHandler = new DogPlayerHandler(new DogPlayerHandler.DogPlayerHandlerListener() {
        @Override
        public void handleMessage(HandlerType handlerType, Message msg, WeakHandler weakKnoxPlayerHandler) {
            onHandleMessageByDogPlayerHandler(handlerType, msg, weakKnoxPlayerHandler);
        }
    });

    public PopupDisplay4Handler(Context context) {
        super(context);
    }

    /**
     * Called from setPreparedUi once the player reports it is prepared. It does nothing if player2
     * is null.
     */
    private synchronized void onPreparedOfHandlerMod() {
        if(player2 != null) {
            player2.playContinueTime(true);
        }
    }

    void startLoadingAnimation() {
        if(mLoading != null) {
            mLoading.setVisibility(VISIBLE);
        }
    }

    void stopLoadingAnimation() {
        if(mLoading != null) {
            mLoading.setVisibility(GONE);
        }
    }

    /**
     * Builds the text from the code and a string resource; code 100 gives "100 " followed by the
     * message.
     */
    private void dialogError(final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
               toast(errorCode + " " + getResources().getString(R.string.dialog_message_error_finish));
            }
        });
    }

    /**
     * Shows replay and close options. Button 0 replays from the start, button 1 closes, and
     * cancelling goes back to the activity.
     */
    private void dialogEndReached() {
        PopupDialog.with(getContext(), 0, 0,
                getResources().getString(R.string.dialog_message_end_reached),
                getResources().getString(R.string.replay_first),
                getResources().getString(R.string.close), this, new PopupDialog.PopupDialogListener() {
                    @Override
                    public void onDialog(int dialogType, int indexOption, int which) {
                        onDialogByPopupDialogListener(dialogType, indexOption, which);
                    }

                    @Override
                    public void onCancel() {
                        onCancelByPopupDialogListener();
                    }
                });
    }

    /**
     * 0 seeks to the start and plays, and 1 acts like cancel. Any other value is ignored.
     */
    private synchronized void onDialogByPopupDialogListener(int dialogType, int indexOption, int which) {
        if (which == 0) { // 재시작
            if(player2 != null) {
                player2.seekTo(0);
                player2.play();
            }
        } else if(which == 1) { // 종료
            onCancelByPopupDialogListener();
        }
    }

    private synchronized void onCancelByPopupDialogListener() {
        goActivityCalled();
    }

    protected void showOverlay() {
        // Removing before sending leaves at most one pending message of each overlay type.
        playerHandler.removeMessages(HandlerType.SHOW_OVERLAY);
        playerHandler.sendEmptyMessage(HandlerType.SHOW_OVERLAY);
    }

    protected void hideOverlay() {
        playerHandler.removeMessages(HandlerType.HIDE_OVERLAY);
        playerHandler.sendEmptyMessage(HandlerType.HIDE_OVERLAY);
    }

    private void checkOverlay() {
        playerHandler.removeMessages(HandlerType.CHECK_OVERLAY);
        // Polls every 500 ms, and removing first keeps a single check loop pending.
        playerHandler.sendEmptyMessageDelayed(HandlerType.CHECK_OVERLAY, 500);
    }

    private void setPlayingUi() {
        stopLoadingAnimation();
        // On API 23 and above, the animated morph drawable is set and started through Animatable.
        // Older versions get a static pause icon.
        if (Build.VERSION.SDK_INT >= 23) {
            mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
            ((Animatable) mPlayPause.getDrawable()).start();
        } else {
            mPlayPause.setImageResource(R.drawable.ic_pause);
        }
    }

    private void setPausedUi() {
        if (Build.VERSION.SDK_INT >= 23) {
            mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
            ((Animatable) mPlayPause.getDrawable()).start();
        } else {
            mPlayPause.setImageResource(R.drawable.ic_play);
        }
    }

    private void setBufferingStartUi() {
        startLoadingAnimation();
    }

    private void setBufferingEndUi() {
        stopLoadingAnimation();
    }

    @Override
    public void onChangeVideoSize(int width, int height) {
    }

    private void setPreparedUi() {
        stopLoadingAnimation();
        // The range runs from 0 to the duration narrowed to int, or 0 when there is no player.
        rangeSeekBar.setRangeValues(0, (int) (player2 != null ? player2.duration() : 0));

        onPreparedOfHandlerMod();
    }

    @Override
    public void onChangeSeekState(SeekState state) {
        // Only START_SEEK and ENDED_SEEK change the UI, by showing and hiding the loading
        // indicator.
        switch (state) {
            case START_SEEK:
                setBufferingStartUi();
                break;

            case ENDED_SEEK:
                setBufferingEndUi();
                break;
        }
    }

    @Override
    public void onChangePlayerState(PlayerState state) {

        // States without a case leave the UI unchanged. STATE_ENDED shows the play icon and the
        // replay dialog.
        switch (state) {
            case STATE_SET_SOURCE:
                setBufferingStartUi();
                break;

            case STATE_PLAYING:
                setPlayingUi();
                setBufferingEndUi();
                break;

            case STATE_PAUSED:
                setPausedUi();
                break;

            case STATE_PREPARED:
                setPreparedUi();
                break;

            case STATE_ENDED:
                setPausedUi();
                dialogEndReached();
                break;
        }
    }

    @Override
    public void onChangePlaybackSpeed(float speed) {
        // Shows "X " followed by the speed as formatted by Lib.
        mRateText.setText("X "+ Lib.formatRateString(speed));
    }

    @Override
    public void onChangeCurrentTime(long currentTime) {
        rangeSeekBar.setCurrentValue((int) currentTime);
        this.currentTime.setText(Lib.millisToString(currentTime));
    }

    @Override
    public void onChangeDuration(long duration, long gapTime) {
        rangeSeekBar.setRangeValues(0, (int) duration);
        durationTime.setText(Lib.millisToString(duration));
    }

    /**
     * synchronized serializes overlay state changes with the other synchronized methods on this
     * view.
     */
    private synchronized void onHandleMessageByDogPlayerHandler(HandlerType handlerType, Message msg, WeakHandler weakKnoxPlayerHandler) {

        switch (handlerType) {
            case SHOW_OVERLAY:
                // A show while already visible only refreshes the stamp, because a check loop is
                // already running. The icon set here is static, not animated.
                if (!mShowing) {
                    mShowing = true;

                    if (player2 != null && player2.isPlaying()) {
                        mPlayPause.setImageResource(R.drawable.ic_pause);
                    } else {
                        mPlayPause.setImageResource(R.drawable.ic_play);
                    }

                    mHeader.setVisibility(VISIBLE);
                    view_layout.setVisibility(VISIBLE);
                    mPlayerControlRight.setVisibility(VISIBLE);
                    layout_seek_bar.setVisibility(VISIBLE);

                    mShowingTime = System.currentTimeMillis();
                    checkOverlay();
                } else {
                    mShowingTime = System.currentTimeMillis();
                }
                break;

            case HIDE_OVERLAY:
                if (mShowing) {
                    mHeader.setVisibility(GONE);
                    view_layout.setVisibility(GONE);
                    mPlayerControlRight.setVisibility(GONE);
                    layout_seek_bar.setVisibility(GONE);
                    mShowing = false;
                    mShowingTime = 0;
                }
                break;

            case CHECK_OVERLAY:
                // The stamp check stops a stray check after a hide, when the stamp is 0. Example:
                // shown at t and tapped at t+2000, the check at t+2500 sees 500 ms and re-posts.
                // The hide comes at the first check after t+4500.
                if (mShowing && mShowingTime > 0) {
                    final long reTime = System.currentTimeMillis() - mShowingTime;
                    if (reTime > 2500.0) {
                        hideOverlay();
                    } else {
                        checkOverlay();
                    }
                }
                break;

            case PREPARED_ERROR:
                // Shows the error toast only when the player exists and is not playing.
                if(player2 != null && !player2.isPlaying()) {
                   dialogError(100);
                }
                break;

            // Hides right away instead of waiting for the timed check.
            case FADE_OUT:
                hideOverlay();
                break;
        }
    }
}
