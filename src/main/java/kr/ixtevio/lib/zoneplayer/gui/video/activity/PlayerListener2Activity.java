/*
 * Turns external-display, network, screen-capture and player callbacks into player dialogs and
 * loading or play-pause UI changes. onCreate registers a display-cast receiver only when
 * configuration disallows Miracast, and always registers a network receiver; onDestroy stops both.
 * Receiver callbacks go to synchronized handlers that set detection flags on player2 and then show
 * a PlayerDialog under the shared tag "ZONEPLAYER_DIALOG". Boolean fields keep the Miracast,
 * network-change and capture dialogs from being shown again while set. The DogPlayerListener
 * methods map player, seek and speed changes onto UI helpers.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.graphics.drawable.Animatable;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.service.handler.HandlerType;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerEvent;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerListener;
import kr.ixtevio.lib.zoneplayer.service.receiver.DisplayCastReceiver;
import kr.ixtevio.lib.zoneplayer.service.receiver.NetworkStateReceiver;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;

public abstract class PlayerListener2Activity extends Yesterday2Activity implements DogPlayerListener{

    /**
     * 무선전송 검출
     */
    private boolean _isViewMiracastAlert;

    /**
     *  Network State 변화 검출
     */
    private boolean mNetworkChangeAlert;

    /**
     * 화면캡쳐 검출시 재생 멈춤 다이어로그
     */
    private boolean isViewCaptureAlert;

    /**
     * DisplayCastReceiver
     */
    private DisplayCastReceiver displayCastReceiver;

    /**
     * NetworkStateReceiver
     */
    private NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Miracast 미러링 금지 설정이 on 되어 있는경우
         */
        if(!ConfigurationManager.getAllowMiracast(getApplicationContext())){
            // Registered only when Miracast is disallowed, so displayCastReceiver stays null
            // otherwise and every display check below is skipped.
            displayCastReceiver = DisplayCastReceiver.start(PlayerListener2Activity.this, new DisplayCastReceiver.Listener() {
                @Override
                public void onChangeHDMI(boolean state) {
                    onChangeHDMIOfDisplayCastReceiver(state);
                }

                @Override
                public void onChangePresentationDisplay(boolean state) {
                    onChangePresentationDisplayOfDisplayCastReceiver(state);
                }
            });
        }

        // The network receiver is always registered; connect and disconnect go to
        // onChangeNetworkStateOfNetworkStateReceiver, while NetworkInfo changes are ignored.
        networkStateReceiver = NetworkStateReceiver.start(PlayerListener2Activity.this, new NetworkStateReceiver.Listener() {

            /**
             * 단말 네트웍 상태 변화 감지 리스너
             * @param connection net state
             */
            @Override
            public void onChangeNetworkState(boolean connection) {
                // connection - true : network connection, false : network disconnection
                PlayerListener2Activity.this.onChangeNetworkStateOfNetworkStateReceiver(connection);
            }

            /**
             * 단말 네트워크 상태 정보 변화 감지 리스너
             * @param netInfo 네트워크 정보
             */
            @Override
            public void onChangeNetInfo(NetworkInfo netInfo) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checks on each resume, so an external display connected while the activity was in the
        // background still raises the alert.
        if(displayCastReceiver != null){
            if(displayCastReceiver.isConnectedDisplayCast()) {
                dialogMiracastDetect();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each field is replaced with whatever stop returns for it.
        displayCastReceiver = DisplayCastReceiver.stop(displayCastReceiver);
        networkStateReceiver = NetworkStateReceiver.stop(networkStateReceiver);

    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    ///
    ///
    /// Private Method
    ///
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * HDMI 연결 감지 함수
     * @param connection : HDMI 연결 여부
     */
    private synchronized void onChangeHDMIOfDisplayCastReceiver(boolean connection) {
        // Only a connect acts here; an HDMI disconnect changes nothing, unlike a
        // presentation-display disconnect, which clears the alert flag.
        if (connection) {
            dialogMiracastDetect();
        }
    }

    /**
     * 외부 디스플레이 감지 함수
     * @param connection : 외부 디스플레이 연결 여부
     */
    private synchronized void onChangePresentationDisplayOfDisplayCastReceiver(boolean connection) {
        if (connection) {
            dialogMiracastDetect();
        }
        else {
            // Clearing the flag lets the next connection show the Miracast dialog again, and the
            // player's display-cast flag is lifted.
            _isViewMiracastAlert = false;
            if (player2 != null) {
                player2.setDetectDisplayCast(false);
            }
        }

    }


    /**
     * 네트워크 감지 함수
     * @param connection : 네트워크 연결 여부
     */
    private synchronized void onChangeNetworkStateOfNetworkStateReceiver(boolean connection) {
        // Reconnection clears both network flags on the player but leaves mNetworkChangeAlert as
        // it is, so the change dialog stays suppressed until setNetworkChangeAlert resets it.
        if (connection) {
            /// Network Not Change Event
            if (player2 != null) {
                player2.setDetectChangeNetworkState(false);
                player2.setDetectNetworkWarring(false);
            }
        }
        else {
            /// Network Disconnection
            /// 설정에서 허용되어 있으면 dialogNetworkChangeAlert 이 발생하지 않음.
            if (ConfigurationManager.getAllowDataNetwork(getApplicationContext())) return;

            // Playback of a download ends the disconnect handling here, with no flag, saved
            // progress or dialog.
            if (isDownloadPlay()) return;
            if(player2 != null) {
                player2.setDetectChangeNetworkState(true);
            }

            // The pause position is saved in seconds: a currentTime() of 95500 ms is stored as 95.
            ConfigurationManager.setPauseProgress(getApplicationContext(), player2.currentTime() / 1000L);
            dialogNetworkChangeAlert();
        }
    }

    /**
     * 무선전송 감지
     */
    private synchronized void dialogMiracastDetect() {

        // The player is flagged before the finishing check, so detection is recorded even when no
        // dialog can be shown.
        if (player2 != null) {
            player2.setDetectDisplayCast(true);
        }

        if (isFinishing()) {
            return;
        }

        // The dialog appears once until onChangePresentationDisplayOfDisplayCastReceiver clears
        // the flag on disconnect.
        if (!_isViewMiracastAlert) {
            PlayerDialog playDialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_MIRACAST_DETECT, this);
            playDialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
            _isViewMiracastAlert = true;
        }
        // When the activity is not resumed, a toast is added to the dialog so the message is still
        // seen.
        if (!isActivityResume) {
            toast(getResources().getString(R.string.dialog_message_miracast_detect));
        }
    }

    /**
     * 네트워크 연결 해제시
     */
    private synchronized void dialogNetworkChangeAlert() {
        if (isFinishing()) return;

        // Later disconnects do not stack dialogs while the flag stays set.
        if (!mNetworkChangeAlert) {
            PlayerDialog dialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_NETWORK_CHANGE, PlayerListener2Activity.this);
            dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
            mNetworkChangeAlert = true;
        }
        if (!isActivityResume) {
            toast(getResources().getString(R.string.popup_message_network_warning));
        }
    }

    /**
     * 연결 해제 검출 체크하기(true == 해제)
     * @param mNetworkChangeAlert
     */
    @Override
    protected synchronized void setNetworkChangeAlert(boolean mNetworkChangeAlert) {
        this.mNetworkChangeAlert = mNetworkChangeAlert;
    }

    @Override
    protected synchronized void dialogNetworkWarning() {
        // This dialog has no once-only guard, so each call shows another one.
        if (player2 != null) {
            player2.setDetectNetworkWarring(true);
        }

        if (isFinishing()) {
            return;
        }

        PlayerDialog mDialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_NETWORK_WARNING, this);
        mDialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    /**
     * 캡쳐 검출
     */
    private void dialogCaptureDetect() {
        if (isFinishing()) {
            return;
        }

        // The pause comes before the duplicate check, so every capture event pauses playback even
        // while the dialog is already up.
        if (player2 != null) {
            player2.pause();
        }

        // The flag is private and only ever set to true, so the capture dialog appears at most
        // once per activity instance.
        if(isViewCaptureAlert) return;
        PlayerDialog mDialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_DETECT_CAPTURE, this);
        mDialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
        isViewCaptureAlert = true;
    }


    /**
     * 이어보기 다이어로그
     * @param continueTime
     */
    private void dialogPlayContinue(long continueTime) {
        if(isFinishing()) {
            return;
        }

        // The resume position is formatted with Lib.millisToString and passed to the settings hook
        // for a custom message.
        String viewTime = Lib.millisToString(continueTime);
        /// Package Customize Dialog
        String customizeDialogMessage = PlayerSettings.instance().getDialogPlayContinueMessage(PlayerListener2Activity.this, getZonePlayerData(), viewTime);
        // A null message from PlayerSettings means no customization, so the default string
        // resource is formatted with viewTime.
        if (customizeDialogMessage == null) {
            customizeDialogMessage = String.format(getResources().getString(R.string.dialog_message_continue_yes_no), (viewTime));
        }
        PlayerDialog mDialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_CONTINUE_YES_NO,
                0, customizeDialogMessage, PlayerListener2Activity.this);
        mDialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    ///
    ///
    /// Player Event Listener
    ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDogPlayerEvent(final DogPlayerEvent event) {
        // Events other than these two are ignored.
        switch (event) {
            /// 계속보기
            case CONTINUE_TIME_DIALOG:
                dialogPlayContinue(event.getContinueTime());
                break;

            /// 캡쳐 검출 다이어로그
            case DETECT_CAPTURE:
                dialogCaptureDetect();
                break;

        }
    }

    /**
     * 영상 사이즈 변화
     * 동영상 길이와 UI layout 크기가 달라졌음을 알림
     * 영상의 길이( Video가 재생 될 영역의 높이, 너비 )
     *
     * @param width  영상 넓이
     * @param height 영상 높이
     */
    @Override
    public void onChangeVideoSize(int width, int height) {
        // The new width and height are not used; the handler message SURFACE_SIZE alone starts the
        // surface update.
        playerHandler.sendEmptyMessage(HandlerType.SURFACE_SIZE);
    }

    @Override
    public void onChangeSeekState(SeekState state) {
        // Seek start shows the loading animation and seek end stops it; other seek states are
        // ignored.
        switch (state){
            case START_SEEK :
            {
                setBufferingStartUi();
                break;
            }
            case ENDED_SEEK :
            {
                setBufferingEndUi();
                break;
            }
        }
    }

    private void setBufferingStartUi() {
        startLoadingAnimation();
    }

    private void setBufferingEndUi() {
        stopLoadingAnimation();
    }

    private void setPlayingUi() {
        stopLoadingAnimation();
        // From API 23 an animated vector morphs the button and is started through Animatable;
        // older versions get a static pause icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
            ((Animatable) mPlayPause.getDrawable()).start();
        }
        else {
            mPlayPause.setImageResource(R.drawable.ic_pause);
        }
    }

    private void setPausedUi() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
            ((Animatable) mPlayPause.getDrawable()).start();
        }
        else {
            mPlayPause.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onChangePlayerState(PlayerState state) {
        ZonePlayerData zonePlayerData = getZonePlayerData();

        // Player states without a case here change no UI.
        switch (state) {
            case STATE_SET_SOURCE : {
                setBufferingStartUi();
                // The watermark is set from the current data, or to null when there is no data or
                // watermark, so a previous source's setting is not kept.
                if(zonePlayerData != null && zonePlayerData.watermark != null){
                    watermark.setWatermarkConfigure(zonePlayerData.watermark);
                }else{
                    watermark.setWatermarkConfigure(null);
                }
                break;
            }
            case STATE_PREPARED : {
                setPreparedUi();
                break;
            }
            case STATE_ENDED : {
                setPausedUi();
                // On reaching the end, audio focus is released before the end-reached dialog is
                // shown.
                changeAudioFocus(false);
                dialogEndReached();
                break;
            }
            case STATE_PLAYING : {
                setPlayingUi();
                break;
            }
            case STATE_PAUSED : {
                setPausedUi();
                break;
            }
        }
    }

    @Override
    public void onChangePlaybackSpeed(float speed) {
        // The label is "X " plus the rate formatted by Lib.formatRateString, read back from
        // player2 and not taken from the speed argument.
        mRateText.setText("X " + Lib.formatRateString(player2.getPlaybackSpeed()));
    }
}
