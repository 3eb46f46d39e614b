/*
 * Links the popup view to one DogPlayer at a time. openPopup registers this view as the player's
 * listener and shows the surface; closePopup unregisters it and hides the surface. Subclasses
 * supply the surface and the onChange callbacks, which mirror the player's time, duration, state,
 * seek, video size and speed.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerEvent;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerListener;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

/**
 * @FileName : PopupDisplay1Player.java
 * @Description : 팝업 화면과 DogPlayer 의 연결을 관리하는 기본 클래스
 */

public abstract class PopupDisplay1Player extends RelativeLayout implements DogPlayerListener{
	
	protected DogPlayer player2;
	protected Uri lastUriData;
	
	public PopupDisplay1Player(Context context) {
		 super(context);
		 
	}
	
	/**
	 * @details 이전 플레이어를 정지하고 새 플레이어의 리스너로 등록한다.
	 */
	public synchronized void openPopup(final DogPlayer dogPlayer, Uri uri) {
		
		// The previous player is unlinked and paused, so only the newly given player drives this
		// popup.
		if ( player2 != null ){
			player2.removeDogPlayerListener(this);
			player2.pause();
		}
		
		// closePopup leaves this URI in place, so it is still available after the player is
		// released.
		lastUriData = uri;
		player2 = dogPlayer;
		player2.addDogPlayerListener(this);		
		getSurfaceView().setVisibility(View.VISIBLE);		
	  }	
	
	public synchronized void closePopup() {

		if ( player2 != null ) {
			player2.removeDogPlayerListener(this);
			player2 = null;
		}
		getSurfaceView().setVisibility(View.GONE);
	}	

	@Override
	public void onDogPlayerEvent(DogPlayerEvent event) {
		
	}
	

	protected void log(String message) {
		// Logs at verbose level under a fixed tag, with the class label added as a prefix.
		Log.v(">>>>>>", "[PopupDisplay] " + message);
		
	}
	
	abstract protected SurfaceHolder getSurfaceHolder();
	abstract protected SurfaceView getSurfaceView();
		
	abstract public void onChangeCurrentTime(long currentTime);
	abstract public void onChangeDuration(long duration, long currentTime);
	abstract public void onChangePlayerState(PlayerState playerState);
	abstract public void onChangeSeekState(SeekState seekState);
	abstract public void onChangeVideoSize(int videoWidth, int videoHeight);
	abstract public void onChangePlaybackSpeed(float playbackSpeed);

	
}
