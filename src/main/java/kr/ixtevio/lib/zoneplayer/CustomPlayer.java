/*
 * Entry activity that never stays open; every path through init ends in finish. It rejects virtual
 * devices with a toast and turns off the restore-hardware-settings option. Then it forwards the
 * incoming URI to ZonePlayer2Activity as an ACTION_VIEW intent limited to this package. Dialog
 * callbacks may open the overlay-permission settings screen before closing. Parser messages become
 * long toasts whose label depends on the message type.
 */
package kr.ixtevio.lib.zoneplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.ZonePlayer2Activity;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;

public class CustomPlayer extends FragmentActivity implements
        BaseInterface,
        IntentDataParserListener,
        PlayerDialog.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public void onParseMessage(int type, String message) {

        // Type 1 is labeled as a response error; every other type is labeled as a parse error.
        if (type == 1) {
            Lib.toaster(getApplicationContext(), "응답 오류: " + message, Toast.LENGTH_LONG);
        } else {
            Lib.toaster(getApplicationContext(), "파싱 오류: " + message, Toast.LENGTH_LONG);
        }

    }

    @Override
    public void onDialog(PlayerDialog.STATE state, int which, int i) {

        if (state == PlayerDialog.STATE.DIALOG_OVERLAY_PERMISSION) {
            if (i == 1) {
                showOverlayPermissionWindow();
            }
        }
        // Finishes whatever the dialog state or button, including right after the settings screen
        // is launched.
        finish();
    }

    /**
     * 얘가 진입점
     */
    private void init() {

        /** 가상 머신에서 영상재생 금지 **/
        if (Lib.checkVirtual() == false) {
            // The toast uses the application context, so it still shows after this activity
            // finishes.
            finish();
            Lib.toaster(getApplicationContext(), R.string.toast_detect_virtual);
            return;
        }

        ConfigurationManager
                .setRestoreHardwareSettings(
                        getApplicationContext(), false);

        Intent intent = getIntent();

        if ((intent != null) && (intent.getData() != null)) {

            // Read before the scheme check but used only when the scheme does not match.
            int decoderMode = ConfigurationManager.getDecoderMode(this);

            // A URI with the player's base scheme is forwarded at once and returns without reading
            // the decoder mode.
            if (StringUtil.equals(intent.getData().getScheme(), getString(R.string.scheme_player_base))) {

                Intent player;
                player = new Intent(this, ZonePlayer2Activity.class);

                player.setAction(Intent.ACTION_VIEW);
                // setPackage limits intent resolution to this app, so no other app's player can
                // receive the URI.
                player.setPackage(getPackageName());
                player.setData(intent.getData());

                startActivity(player);
                finish();
                return;
            }

            if (decoderMode == 0) {

                Intent player;

                // Both SDK branches create the same ZonePlayer2Activity intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    player = new Intent(this, ZonePlayer2Activity.class);
                } else {
                    player = new Intent(this, ZonePlayer2Activity.class);
                }
                player.setAction(Intent.ACTION_VIEW);

                player.setPackage(getPackageName());

                player.setData(intent.getData());

                startActivity(player);
            } else {
                Intent player = new Intent(this, ZonePlayer2Activity.class);
                player.setAction(Intent.ACTION_VIEW);

                player.setPackage(getPackageName());

                player.setData(intent.getData());
                startActivity(player);
            }
        }

        // Reached when the intent or its data is null, or after the decoder-mode launch, so the
        // activity closes in every case.
        finish();
    }


    private ZonePlayerData initData() {

        Intent intent = getIntent();

        return (ZonePlayerData) new IntentDataParser(
                getApplicationContext(),
                intent,
                this)
                .parseIntentData();
    }

    /**
     * 권한 없다고 화면으로 이동할 것인지 확인하는 다이얼로그
     */
    private void dialogOverlayPermission() {
        // Skips the dialog when the activity is already closing, because showing a fragment dialog
        // then could fail.
        if (isFinishing())
            return;

        PlayerDialog playerDialog = new PlayerDialog(
                PlayerDialog.STATE.DIALOG_OVERLAY_PERMISSION,
                this);

        playerDialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    /**
     * 권한 얻는 화면으로 이동시킨다.
     */
    public void showOverlayPermissionWindow() {

        // Same value as IMGApplication.REQ_CODE_OVERLAY_PERMISSION.
        final int REQ_CODE_OVERLAY_PERMISSION = 9999;

        // The package: URI opens the overlay-permission screen for this app rather than the
        // general list.
        Intent permission_intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())
        );

        startActivityForResult(permission_intent, REQ_CODE_OVERLAY_PERMISSION);
    }


}
