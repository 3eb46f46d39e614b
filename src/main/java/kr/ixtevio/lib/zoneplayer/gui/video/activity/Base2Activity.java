/*
 * Base activity that holds the shared player reference and tracks whether the activity is in the
 * foreground. It also provides the feature checks that subclasses use to decide whether popup,
 * speed and sound-player options are offered.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.network.AuthorizationListener;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;

public abstract class Base2Activity extends AppCompatActivity implements PlayerDialog.Listener,
        AuthorizationListener, IntentDataParserListener, BaseInterface, IntentDataDefine {

	/**
	 * Subclasses must assign this before isEnableSpeedPlayer is called, because that method
	 * dereferences it.
	 */
	protected DogPlayer player2;
	/**
	 * True only between onResume and onPause.
	 */
	protected boolean isActivityResume = false;

	@Override
	public void onResume() {
		super.onResume();
		isActivityResume = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityResume = false;
	}

	protected boolean isEnablePopupPlayer() {
		// Popup playback is offered only on API 26 and later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	protected boolean isEnableSpeedPlayer() {
		return player2.isEnableSpeed();
	}

	protected boolean isEnableSoundPlayer() {
		// Returns true here. Subclasses can override it to turn off the background sound player
		// and its media session.
		return true;
	}
}
