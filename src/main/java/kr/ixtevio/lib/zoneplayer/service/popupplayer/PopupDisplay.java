/*
 * Floats a video popup in its own window. openPopup attaches a DogPlayer through the parent
 * classes and adds this view to the WindowManager on the first open only. It then replays the
 * player's time, duration, play, seek and speed state on playerHandler, so the controls match the
 * player. The surface holder arrives through onSurfaceCreated and is handed to the attached
 * player; closePopup detaches it, removes the window and lets the screen sleep again.
 * mResizeMoveMgr supplies the window layout and reports touches, which toggle the overlay.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import kr.ixtevio.lib.zoneplayer.gui.video.ZonePlayer2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

public class PopupDisplay extends PopupDisplay4Handler{


	private boolean isSurfaceCreated = false;
	protected boolean _isOpenPopup = false;
	
	/**
	 * @return
	 * @details getter
	 */
	public synchronized boolean isOpened() { return _isOpenPopup; }
	
	public PopupDisplay(Context context) {
		super(context);
		initView();
	}
	
	/* (non-Javadoc)
	 * @see kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay4Handler#openPopup(kr.ixtevio.lib.zoneplayer.service.player.DogPlayer, android.net.Uri)
	 */
	@Override
	public synchronized void openPopup(final DogPlayer dogPlayer, Uri uri) {
		// Read before super.openPopup, so a second call while already shown only swaps the player
		// and does not add the view to the window again.
		boolean wasOpen = _isOpenPopup;
		super.openPopup(dogPlayer, uri);
		_isOpenPopup = true;
		mResizeMoveMgr.setVideoSize(dogPlayer.getVideoWidth(), dogPlayer.getVideoHeight());
		
		if ( !wasOpen ) _openPopup();
		
		// Posted rather than run inline, so the state is read on playerHandler's thread after this
		// call returns.
		playerHandler.post(new Runnable() {
			@Override
			public void run() {
				initOpenPopup();
			}
		});
	}
	
	/**
	 * @details Called in playerHandler
	 */
	private synchronized void initOpenPopup() {
		
		// player2 is null if the popup closed before this posted task ran; in that case only the
		// size is recomputed.
		if ( player2 != null ) {
			onChangeCurrentTime(player2.currentTime());
			onChangeDuration(player2.duration(), player2.currentTime());
			onChangePlayerState(player2.isPlaying() ? PlayerState.STATE_PLAYING : PlayerState.STATE_PAUSED);
			onChangeSeekState(player2.isBuffering() ? SeekState.START_SEEK : SeekState.ENDED_SEEK);
			onChangePlaybackSpeed(player2.getPlaybackSpeed());
		}
		mResizeMoveMgr.resizePopupPlayView();
	}	
	
	/* (non-Javadoc)
	 * @see kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay4Handler#closePopup()
	 */
	@Override
	public synchronized void closePopup() {
		// Must come before super.closePopup, which sets player2 to null; after that there would be
		// no player to release the holder from.
		clearSurfaceHolder();
		super.closePopup();
		// Only an opened popup was added to the WindowManager, so removal is skipped otherwise.
		if(_isOpenPopup) {
			WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			if(windowManager != null) windowManager.removeView(this);

			setKeepScreenOn(false);
			
			_isOpenPopup = false;
		}
	}

	private synchronized void clearSurfaceHolder() {
		if ( player2 != null ) player2.clearSurfaceHolder(surfaceHolder);
	}

	private synchronized void setSurfaceHolder(SurfaceHolder holder) {
		if ( player2 != null ) player2.setSurfaceHolder(holder);
	}

	/* (non-Javadoc)
	 * @see kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay4Handler#onSurfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	protected void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		isSurfaceCreated = true;
		// Kept so that clearSurfaceHolder can later detach this same holder from the player.
		this.surfaceHolder = surfaceHolder;
		
		setSurfaceHolder(surfaceHolder);
	}
	
	/* (non-Javadoc)
	 * @see kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay4Handler#onSurfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	protected void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
		isSurfaceCreated = false;
	}
	
	/* (non-Javadoc)
	 * @see kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay4Handler#getSurfaceHolder()
	 */
	@Override
	protected synchronized SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	
	@Override
	protected PopupDisplayResizeMoveMgr getPopupDisplayResizeMoveMgr() {
		return mResizeMoveMgr;
	}
	
	/* (non-Javadoc)
	 * @see kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay4Handler#goActivityCalled()
	 */
	@Override
	protected void goActivityCalled() {
		// Closing first removes the window and detaches the player. lastUriData survives
		// closePopup, so the intent still carries the URI.
		closePopup();
		Context context = getContext().getApplicationContext();
		Intent intent = new Intent(context, ZonePlayer2Activity.class);
		intent.setAction("ACTION_RETURN_FROM_POPUP");
		intent.setData(lastUriData);
		// CLEAR_TOP with SINGLE_TOP lets an existing activity instance receive the intent instead
		// of creating a new copy. NEW_TASK is added because the start comes from a non-activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		getContext().startActivity(intent);

		log("goActivityCalled");
	}

	/* (non-Javadoc)
	 * @see kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay4Handler#onClickFinishBtn()
	 */
	@Override
	protected synchronized void onClickFinishBtn() {
		// Paused before closing because closePopup drops the player reference.
		if ( player2 != null ) {
			player2.pause();
		}
		
		closePopup();
	}
	
	/**
	 * @details 화면 크기를 구한 뒤 팝업을 WindowManager 에 추가한다.
	 */
	private void _openPopup() {
		
		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		if ( windowManager == null ) return;
		
		Point screenSize = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSize);
		
        // The screen size is stored before the layout params are fetched and the view is added.
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
		layoutParams = mResizeMoveMgr.getLayoutParam();
		windowManager.addView(this, layoutParams);	
		// The screen stays on while the popup is shown; closePopup turns this off.
		setKeepScreenOn(true);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		
		// A configuration change such as rotation alters the display size, so the stored size is
		// read again and the immersive flags are reapplied.
		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		if ( windowManager != null ) {
			Point screenSize = new Point();
	        Display display = windowManager.getDefaultDisplay();
	        display.getSize(screenSize);    
	        screenWidth = screenSize.x;
	        screenHeight = screenSize.y;
		}

		forceFullScreen();
	}
	
	private void forceFullScreen() {
		
		int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				;
		setSystemUiVisibility(flag);
	}
	

	/**
	 * Declared above mResizeMoveMgr because field initializers run in order; placed below it, it
	 * would still be null when passed to the manager.
	 */
	private final PopupDisplayResizeMoveMgr.ResizeMoveMgrListener resizeMoveMgrListener = new PopupDisplayResizeMoveMgr.ResizeMoveMgrListener()
	{ @Override public void onEvent(MotionEvent event,PopupDisplayResizeMoveMgr.TouchMode curTouchMode, int newWidth, int newHeight)
	{
		// Every touch the manager reports flips the overlay between shown and hidden; the touch
		// mode and new size are ignored.
		if(!mShowing) { showOverlay(); } else { hideOverlay(); }
	}
	};

	protected PopupDisplayResizeMoveMgr mResizeMoveMgr = new PopupDisplayResizeMoveMgr(this, popupSizeType, resizeMoveMgrListener);





}
