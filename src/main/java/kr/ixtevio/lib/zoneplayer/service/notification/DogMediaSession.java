/*
 * Connects a DogPlayer to the system media session so hardware buttons, headsets and other media
 * controllers can drive playback. It also keeps the session's playback state, metadata and
 * notification in step with the player. The constructor creates the session and its notification
 * at once; open and close activate or deactivate both, and destory releases the session for good.
 * The player reports changes through the onPlayerChange methods, which rebuild state or metadata
 * from the player's current values, while the session callback routes play, pause, seek and key
 * events back into the player. Apart from the constructor and log, the methods lock on this
 * object, and they skip their work when the session or player is null.
 */
package kr.ixtevio.lib.zoneplayer.service.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.receiver.DogMediaButtonReceiver;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;

public class DogMediaSession {
	public static final String TAG_NAME = "MediaSession";
	
	private Context context = null;
	private Context application = null;
	private DogPlayer player2 = null;
	/**
	 * Protected, so subclasses can reach it. It becomes null after destory, and the methods check
	 * for that before use.
	 */
	protected MediaSessionCompat mediaSession = null;
	/**
	 * Created with the session by MediaNotificationFactory and dropped with it in destory.
	 */
	private MediaNotification mediaNotification = null;

	/**
	 * The fields must be set before createMediaSession runs, because it builds the first playback
	 * state from player2 and hands player2 to the notification.
	 */
	public DogMediaSession(Context context, DogPlayer player2, Intent activityIntent) {
		
		this.context = context;
		this.application = context.getApplicationContext();
		this.player2 = player2;
		
		this.createMediaSession(activityIntent);
	}
	
	/**
	 * Swaps the player for both the callbacks and the notification. Playback state and metadata
	 * are not refreshed here, so they describe the old player until the next onPlayerChange call.
	 */
	public synchronized void setDogPlayer(DogPlayer player2) {
		this.player2 = player2;
		if(this.mediaNotification != null) {
			this.mediaNotification.setDogPlayer(player2);
		}
	}
	
	protected synchronized void createMediaSession(Intent intent) {
		
		// Media button broadcasts are addressed to DogMediaButtonReceiver by explicit component.
		// The same receiver and its PendingIntent are then given to the session constructor.
		ComponentName mediaButtonReceiver = new ComponentName(context, DogMediaButtonReceiver.class.getName()); 
		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.setComponent(mediaButtonReceiver);
		PendingIntent mediaButtonPendingIntent = null;
		// FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
		// alone.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mediaButtonPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
		}else {
			mediaButtonPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		mediaSession = new MediaSessionCompat(context.getApplicationContext(), TAG_NAME, mediaButtonReceiver, mediaButtonPendingIntent);
		// Declares that the session handles media buttons and transport controls, which reach the
		// callback below.
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		
		// The first state comes from the player as it is now, or is paused at position 0 and speed
		// 1 when player2 is null.
		mediaSession.setPlaybackState(getPlaybackStateCompat());
		mediaSession.setCallback(mediaSessionCallback);
		this.setSessionActivity(intent);
		
		// Must run after the session exists, because getMediaSessionToken returns null before that
		// and the notification would get no token.
		this.mediaNotification = MediaNotificationFactory.createMediaNotification(context, this.getMediaSessionToken(), player2, intent);
	}
	
	public synchronized void setSessionActivity(Intent activityIntent) {
		if(mediaSession != null) {
            // On API 23 itself, this takes the else branch and passes flags 0.
            if(Build.VERSION.SDK_INT > 23) {
                mediaSession.setSessionActivity(PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT));
            }else {
                mediaSession.setSessionActivity(PendingIntent.getActivity(context, 0, activityIntent, 0));
            }
        }

	}
	
	/**
	 * Returns null after destory, or when no session was created.
	 */
	public synchronized MediaSessionCompat.Token getMediaSessionToken() {
		MediaSessionCompat.Token sessionToken = null;
		if(mediaSession != null) {
			sessionToken = mediaSession.getSessionToken();
		}
		return sessionToken;
	}
	
	/**
	 * Activates the session first, so controllers can reach it, and then opens the notification.
	 */
	public synchronized void open() {
		if(mediaSession != null) {
			mediaSession.setActive(true);
		}		
		if(this.mediaNotification != null) {
			this.mediaNotification.open();
		}
	}
	
	public synchronized void close() {
		if(mediaSession != null) {
			mediaSession.setActive(false);
		}		
		if(this.mediaNotification != null) {
			this.mediaNotification.close();
		}
	}
	
	/**
	 * Closes before releasing, so the notification is closed while the session still exists.
	 * Nulling both fields turns later calls into no-ops, and a second destory does nothing.
	 */
	public synchronized void destory() {
		if(mediaSession != null) {
			this.close();
			mediaSession.release();
			mediaSession = null;
			this.mediaNotification = null;
		}
	}
	
	
	/**
	 * Always advertises play, rewind, fast forward, seek and play/pause, whatever the state.
	 * Example: a player that is playing at position 30000 with speed 1.5 gives STATE_PLAYING,
	 * 30000 and 1.5.
	 */
	private synchronized PlaybackStateCompat getPlaybackStateCompat() {
		int state = PlaybackStateCompat.STATE_PAUSED;
		long curPosition = 0;
		float playbackSpeed = 1;
		if(this.player2 != null) {
			if(this.player2.isPlaying()) {
				state = PlaybackStateCompat.STATE_PLAYING;
			}else {
				state = PlaybackStateCompat.STATE_PAUSED;
			}
			curPosition = this.player2.currentTime();
			playbackSpeed = this.player2.getPlaybackSpeed();
		}
		
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
    		.setActions(PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_REWIND
                | PlaybackStateCompat.ACTION_FAST_FORWARD
                | PlaybackStateCompat.ACTION_SEEK_TO
                | PlaybackStateCompat.ACTION_PLAY_PAUSE)
        .setState(state, curPosition, playbackSpeed);
        
        return stateBuilder.build();
	}
	
	/**
	 * A blank title or artist falls back to string resources, so controllers get placeholder text.
	 * Album art is added only when the player has a cached bitmap, and duration stays 0 without a
	 * player.
	 */
	private synchronized MediaMetadataCompat getMediaMetadataCompat() {
		Bitmap imgBitmap = null;
		String title = "";
		String artist = "";
		long duration = 0;
		if(this.player2 != null) {
			imgBitmap = this.player2.getCachedBitmapImage();
			title = this.player2.getTitle();
			artist = this.player2.getArtist();
			duration = this.player2.duration();
		}
		if(StringUtil.isBlank(title)) {
			title = context.getString(R.string.player_noti_no_title);
		}
		if(StringUtil.isBlank(artist)) {
			artist = context.getString(R.string.player_noti_no_artist);
		}
		MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
		metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
		metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
		if(imgBitmap != null) {
			metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, imgBitmap);
		}
		metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
		
		return metadataBuilder.build();
		
	}
	
	/**
	 * Playing and paused refresh the playback state, and prepared refreshes the metadata for the
	 * new item. Both then resend the notification so its icon and title follow; all other states
	 * change nothing.
	 */
	public synchronized void onPlayerChangePlayerState(PlayerState playerState) {
		switch (playerState) {
		case STATE_PLAYING:
		case STATE_PAUSED:
			if(this.mediaSession != null) {
				this.mediaSession.setPlaybackState(this.getPlaybackStateCompat());
				if(this.mediaNotification != null) {
					this.mediaNotification.send();
				}
			}
			break;
		case STATE_PREPARED:
			if(this.mediaSession != null) {
				this.mediaSession.setMetadata(this.getMediaMetadataCompat());
				if(this.mediaNotification != null) {
					this.mediaNotification.send();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the whole state from the player's own values, so the player must already report the
	 * new speed when this is called.
	 */
	public synchronized void onPlayerChangePlaybackSpeed(float playbackSpeed) {
		if(this.mediaSession != null) {
			this.mediaSession.setPlaybackState(this.getPlaybackStateCompat());
		}
	}
	
	/**
	 * The position is likewise read back from the player, not taken from the argument.
	 */
	public synchronized void onPlayerChangeCurrentTime(long curPosition) {
		if(this.mediaSession != null) {
			this.mediaSession.setPlaybackState(this.getPlaybackStateCompat());
		}
	}
	
	/**
	 * Each transport callback forwards to a synchronized helper of the outer class before calling
	 * super, so player access shares the lock used by the other methods.
	 */
	private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {

		@Override
		public void onCommand(String command, Bundle extras, ResultReceiver cb) {
			log("onCommand, command: "+command);
			super.onCommand(command, extras, cb);
		}

		@Override
		public boolean onMediaButtonEvent(Intent intent) {
			
			// Runs its own key handling first. Only keys it reports as unhandled go to the default
			// implementation, which maps them to onPlay, onPause and the other callbacks.
			boolean returnBoolean = onMediaButtonEventOfMediaSessionCompatCallback(intent);
			if(!returnBoolean) {
				returnBoolean = super.onMediaButtonEvent(intent);
			}
			return returnBoolean;
		}

		@Override
		public void onPlay() {
			log("onPlay");
			onPlayOfMediaSessionCompatCallback();
			super.onPlay();
		}

		@Override
		public void onPause() {
			log("onPause");
			onPauseOfMediaSessionCompatCallback();
			super.onPause();
		}

		@Override
		public void onSeekTo(long pos) {
			log("onSeekTo, pos:" + pos);
			onSeekToOfMediaSessionCompatCallback(pos);
			super.onSeekTo(pos);
		}

		@Override
		public void onCustomAction(String action, Bundle extras) {
			log("onCustomAction, action: "+action);
			super.onCustomAction(action, extras);
		}
	};
	
	
	/**
	 * Returns true for every recognised media key, even those with no effect, so the default
	 * handler does not also act on them. It returns false for a null intent, a different action, a
	 * missing key event or no player.
	 */
	private synchronized boolean onMediaButtonEventOfMediaSessionCompatCallback(Intent intent) {
		String action = null;
		if(intent != null) {
			action = intent.getAction();
		}

		log("onMediaButtonEvent, action: "+action);
		if(action == null)return false;
		if(!action.equals(Intent.ACTION_MEDIA_BUTTON))return false;
		KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if(keyEvent == null)return false;
		
		if(player2 == null)return false;
		
		boolean handle = false;
		
		int keyAction = keyEvent.getAction();
		int keyCode = keyEvent.getKeyCode();
		switch (keyCode) {
		/**
		 * 정상적으로 "미디어_재생_멈춤" 입력을 받아서 처리하는 구간
		 */
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			
			handle = true;
			
			// Acts only on key release, so the down and up events of one press produce a single
			// action, though the down event is still reported as handled.
			if(keyAction == KeyEvent.ACTION_UP) {
				log("KEYCODE_MEDIA_PLAY");
				if(!player2.isPlaying()) {
					player2.play();
				}
			}
			
			break;
		// A pause key toggles, so pressing it while paused resumes playback.
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			handle = true;
			if(keyAction == KeyEvent.ACTION_UP) {
				log("KEYCODE_MEDIA_PAUSE");
				if(player2.isPlaying()) {
					player2.pause();
				}else {
					player2.play();
				}
			}
			break;

		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			handle = true;
			
			if(keyAction == KeyEvent.ACTION_UP) {
				log("KEYCODE_MEDIA_PLAY_PAUSE");
				if(player2.isPlaying()) {
					player2.pause();
				}else {
					player2.play();
				}
			}
			break;
		
		/**
		 * 실제로 적용은 안되지만 처리는 해주지만 별도의 처리는 하지 않는 구간
		 */
		case KeyEvent.KEYCODE_MEDIA_STOP:
			handle = true;
			break;
			
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			handle = true;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			handle = true;
			break;

		// Fast forward and rewind ignore the key action, so one press sends both a down and an up
		// event and calls the player twice.
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			handle = true;
			player2.fastForward();
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			handle = true;
			player2.fastRewind();
			break;
			
		/**
		 * 적용되지 않는 부분
		 */	
		case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
		case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
		default:
			break;
		}
		
		return handle;
	}
	
	/**
	 * Each helper ignores the call when no player is attached.
	 */
	private synchronized void onPlayOfMediaSessionCompatCallback() {
		if(player2 != null) {
			player2.play();
		}
	}
	
	private synchronized void onPauseOfMediaSessionCompatCallback() {
		if(player2 != null) {
			player2.pause();
		}
	}
	
	private synchronized void onSeekToOfMediaSessionCompatCallback(long pos) {
		if(player2 != null) {
			player2.seekTo(pos);
		}
	}
	
	
	
	/**
	 * Logs at verbose level under a fixed tag, with the session name as a prefix.
	 */
	private void log(String message) {
    	Log.v(">>>>>>", "["+TAG_NAME+"] "+message);
    }
	
}
