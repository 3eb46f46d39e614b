/*
 * Drives a native media player from Java and reports its progress to a ZoneplayerListener. The
 * static initializer loads the ffmpeg and zoneplayer libraries, and the constructor creates native
 * state that finalize releases. pause, start, seekTo and setDataSource run their native call in an
 * AsyncTask and deliver the outcome on the UI thread in onPostExecute. onUpdateTime and
 * onFFNetworkEvents store their arguments in fields and post runnables to the activity's UI
 * thread. Once stop() records m_stop_time, the pause, resume, seek, data-source and time-update
 * callbacks are suppressed, and a network event (0, 1800) starts a timer that keeps re-seeking
 * until the next time update cancels it.
 */
package kr.co.ixtevio.zoneplayer.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Zoneplayer {    

	public final static int NO_STREAM = -2;
	public final static int UNKNOWN_STREAM = -1;
	
	/* TCP Error Packet Recovery*/
	public long m_stop_time = 0;
	/**
	 * True from InstallTCPErrorReconnectTimerTimer until UnInstallTCPErrorReconnectTimerTimer;
	 * while it is true, pause() and start() do nothing.
	 */
	public boolean IsNetworkError() {
		return mbTCPErrorReconnect;
	}
	private TimerTask mTCPErrorReconnectTimerTask = null; 
	private Timer mTCPErrorReconnectTimerTimer = null; 
    /**
     * Any earlier timer is cancelled first. Because the uninstall step also nulls the task, a new
     * TimerTask is always built here, which matters because a TimerTask whose Timer was cancelled
     * cannot be scheduled again. The task first runs after mdelay ms and then every mperiod ms on
     * the Timer's own thread.
     */
    void InstallTCPErrorReconnectTimerTimer(int mdelay, int mperiod) {    	
    	UnInstallTCPErrorReconnectTimerTimer();
    	
    	mbTCPErrorReconnect = true;
    	
		if( mTCPErrorReconnectTimerTask == null) {
			mTCPErrorReconnectTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Re-seeks using the last position reported by onUpdateTime, converted from
					// microseconds to whole seconds.
					seekTo((int)(mCurrentTimeUs / AV_TIME_BASE_DOUBLE));
				}
			};
		}
    	mTCPErrorReconnectTimerTimer = new Timer();
    	mTCPErrorReconnectTimerTimer.schedule(mTCPErrorReconnectTimerTask, mdelay, mperiod);
    }
    
    /**
     * Leaves the timer alone when none is installed, but always clears the task and the reconnect
     * flag.
     */
    void UnInstallTCPErrorReconnectTimerTimer() {
    	if(mTCPErrorReconnectTimerTimer != null)
    	{
    		mTCPErrorReconnectTimerTimer.cancel();
    		mTCPErrorReconnectTimerTimer = null;
    	}
		
   		mTCPErrorReconnectTimerTask = null;
	    	
   		mbTCPErrorReconnect = false;
    }
    
	
    /**
     * Microsecond values written by onUpdateTime and read on the UI thread and on the reconnect
     * timer thread; setDataSource resets the position to 0.
     */
    private long mVideoDurationUs; 
    private long mCurrentTimeUs; 
        
    /**
     * Last network event from onFFNetworkEvents, read later by FFNetworkEventsRunnable. A newer
     * event that arrives before the runnable runs overwrites them, and updateTimeRunnable also
     * overwrites them when it reports recovery.
     */
    private long mEventsCommnad;
    private long mEventsParam1, mEventsParam2;
    
    private boolean mIsFinished; 
    private final Activity activity;

    private long mNativePlayer;
    
	public boolean mbTCPErrorReconnect = false;
    
        
    /**
     * Microseconds per second; the double copy keeps divisions fractional until the explicit
     * casts.
     */
    final long AV_TIME_BASE = 1000000L;
    final double AV_TIME_BASE_DOUBLE = 1.0 * (double)AV_TIME_BASE; 
    
    static {    	
    	// The ffmpeg library is loaded before the zoneplayer one. A missing variant is swallowed
    	// in NativeTester, so the failure would only appear as an UnsatisfiedLinkError when a
    	// native method is first called.
    	NativeTester.loadFFmpegLibrary();
    	NativeTester.loadZoneplayerLibrary();
    }

    /**
     * prepareFrame records the size of the last bitmap it created here.
     */
    static class RenderedFrame {
        public int height;
        public int width;
        public Bitmap bitmap;
    }

	private ZoneplayerListener mpegListener = null;
	private final RenderedFrame mRenderedFrame = new RenderedFrame();
	
    /**
     * initNative must return 0; any other value aborts construction with a RuntimeException
     * carrying the code.
     */
    public Zoneplayer(Activity activity) {
        this.activity = activity;
        int ret = initNative();
        if (ret != 0) {
            throw new RuntimeException(String.format("Could not initialize player: %d", ret));
        }
    }
    
    /**
     * Cancels the reconnect timer and then releases the native state created by initNative.
     */
    @Override
    protected void finalize() throws Throwable {
    	UnInstallTCPErrorReconnectTimerTimer();
    	deallocNative();
    	super.finalize();
    }
    
    //Using native side renderer
    public void setDisplay(SurfaceHolder holder) {
        // Only the Surface is passed on; the holder itself is not kept.
        render(holder.getSurface());
    }

    /////////////////////////////////////////////////
    // for stream info (BEGIN)
    /////////////////////////////////////////////////
    private ZoneplayerStreamInfo[] mStreamsInfos = null;
    
    private void setStreamsInfo(ZoneplayerStreamInfo[] streamsInfo) {
    	mStreamsInfos = streamsInfo;
    }
	
    /**
     * Read by SetDataSourceTask after a successful native load; it stays null until setStreamsInfo
     * has run.
     */
    protected ZoneplayerStreamInfo[] getStreamsInfo() {
    	return mStreamsInfos;
    }
    /////////////////////////////////////////////////
    // for stream info (END)
    /////////////////////////////////////////////////
    
    private static class PauseTask extends AsyncTask<Void, Void, NotPlayingException> {
    	private final Zoneplayer player;
    	
    	public PauseTask(Zoneplayer player) {
    		this.player = player;
    	}
    	
        /**
         * A NotPlayingException is returned rather than thrown so that onPostExecute can pass it
         * to the listener; null means the pause succeeded.
         */
        protected NotPlayingException doInBackground(Void... voids) {
            try {
                player.pauseNative();
                return null;
            } catch (NotPlayingException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(NotPlayingException exc) {
        	try {
                // Skipped after stop(), and any exception from the listener is swallowed.
                if (player.mpegListener != null && player.m_stop_time == 0) {
                	player.mpegListener.onFFPause(exc);
                }
            }
            catch(Exception e) {
            }
        }
    }

    /**
     * Unlike the other controls, this runs synchronously on the caller's thread. Setting
     * m_stop_time first, to a non-zero time, suppresses pause, resume, seek, data-source and
     * time-update callbacks that are still queued or arrive later. Nothing in this class resets it
     * to 0, so those callbacks stay off for this instance.
     */
    public void stop() {
    	m_stop_time    = System.currentTimeMillis();
    	
    	UnInstallTCPErrorReconnectTimerTimer();
    	
    	stopNative();
           	
    	try {
    		if (mpegListener != null) {    		
            	// onFFStop is still delivered here, on the caller's thread.
            	mpegListener.onFFStop();
            }
        }
        catch(Exception e) {
        }
    }
    
    private static class StopTask extends AsyncTask<Void, Void, Void> {
    	private final Zoneplayer player;
    	
    	public StopTask(Zoneplayer player) {
    		this.player = player;
    	}
    	
        @Override
		protected Void doInBackground(Void... voids) {
            player.stopNative();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	// Unlike the other tasks, this notifies without checking m_stop_time and without
        	// catching listener exceptions.
        	if (player.mpegListener != null) {        		
            	player.mpegListener.onFFStop();            	
            }
         
        }
    }
    
    private static class ResumeTask extends AsyncTask<Void, Void, NotPlayingException> {
    	private final Zoneplayer player;
    	
    	public ResumeTask(Zoneplayer player) {
    		this.player = player;
    	}
    	
        /**
         * Same result convention as PauseTask: null on success, otherwise the exception.
         */
        protected NotPlayingException doInBackground(Void... voids) {
            try {
                player.resumeNative();
                return null;
            } catch (NotPlayingException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(NotPlayingException exc) {
            try {
            	if (player.mpegListener != null && player.m_stop_time == 0) {
            		player.mpegListener.onFFResume(exc);
            	}
            }
            catch(Exception e) {
            }
        
        }
    }
    
    private static class SeekTask extends AsyncTask<Long, Void, NotPlayingException> {
    	private final Zoneplayer player;
    	
    	public SeekTask(Zoneplayer player) {
    		this.player = player;
    	}
    	
        protected NotPlayingException doInBackground(Long... params) {
            try {
                // params[0] is the target in microseconds as computed by seekTo.
                player.seekNative(params[0]);
                return null;
            } catch (NotPlayingException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(NotPlayingException result) {
            try {
            	if (player.mpegListener != null && player.m_stop_time == 0) {
            		player.mpegListener.onFFSeek(result);
            	}
            }
            catch(Exception e) {
            	e.printStackTrace();
            }
        
        }
    }

    /**
     * Truncates to whole seconds before scaling to milliseconds. For example, 2,500,000 µs gives
     * 2.5, which is cast to 2 and returned as 2000.
     */
    public long getCurrentPosition() {
    	return (long) (mCurrentTimeUs / AV_TIME_BASE_DOUBLE) * 1000;
    }

    public long getDuration() {
		// Uses mVideoDurationUs from onUpdateTime, with the same whole-second truncation as
		// getCurrentPosition.
		return (long) (mVideoDurationUs / AV_TIME_BASE_DOUBLE) * 1000;
    }

    public boolean isPlaying() {
    	return isPlayingNative() != 0;
    }
    
    public int width() {
    	return widthNative();
    }

    public int height() {
    	return heightNative();
    }

    public void pause() {
    	// Ignored while a reconnect timer is active, so only the timer's seek drives playback
    	// then.
    	if (IsNetworkError()) return;
    	
    	new PauseTask(this).execute();
    }

    public void seekTo(long msec) {
    	
    	// msec × 1,000,000 ÷ 1000 yields microseconds. For example, 1500 ms becomes 1,500,000,000
    	// and then 1,500,000.
    	long procMsec = (long)(msec * AV_TIME_BASE_DOUBLE);
    	
    	new SeekTask(this).execute(procMsec / (AV_TIME_BASE / 1000));
    }

    public void start() {
    	// Like pause(), this is ignored during network recovery.
    	if (IsNetworkError()) return;
    	
    	new ResumeTask(this).execute();
    }
    
    private static class SetDataSourceTaskResult {
    	/**
    	 * error is set only on failure; streams is filled only on success and may still be null.
    	 */
    	ZoneplayerError error;
    	ZoneplayerStreamInfo[] streams;
    }

    private static class SetDataSourceTask extends AsyncTask<Object, Void, SetDataSourceTaskResult> {
    	private final Zoneplayer player;
    	
    	public SetDataSourceTask(Zoneplayer player) {
    		this.player = player;
    	}
    	
		protected SetDataSourceTaskResult doInBackground(Object... params) {		
			// Params arrive in the order setDataSource passes them: path, headers, the text, video
			// and audio stream numbers, then the Context.
			String path = (String)params[0];
            Map<String, String> headers = (Map<String, String>)params[1];
            Integer textstreamno = (Integer)params[2];
            Integer videostreamno = (Integer)params[3];
            Integer audiostreamno = (Integer)params[4];
            Context context = (Context)params[5];
            
            // A null stream number becomes -1, the UNKNOWN_STREAM value.
            int textstreamno_ = textstreamno == null ? -1 : textstreamno;
            int videostreamno_ = videostreamno == null ? -1 : videostreamno;
            int audiostreamno_ = audiostreamno == null ? -1 : audiostreamno;
            int errorCode = player.setDataSourceNative(path, headers, textstreamno_, videostreamno_, audiostreamno_);
            SetDataSourceTaskResult result = new SetDataSourceTaskResult();
            // Only a negative native code counts as failure; zero and positive codes take the
            // success branch.
            if (errorCode < 0) {
            	result.error = new ZoneplayerError(errorCode);
            	result.streams = null;
            } else {
            	result.error = null;
            	result.streams = player.getStreamsInfo();
            }
            

			// Runs whether or not loading failed: the device's output sample rate and frames per
			// buffer are passed as strings with command 120.
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			String audioSampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
			String audioFramePerBuffer = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
			player.CommandNative(120, 0, 0, 0, audioSampleRate, audioFramePerBuffer, "");
            
            return result;
        }

        @Override
        protected void onPostExecute(SetDataSourceTaskResult result) {
            try {
	            if (player.mpegListener != null && player.m_stop_time == 0) {
	                player.mpegListener.onFFDataSourceLoaded(result.error, result.streams);
	            }
            }
            catch(Exception e) {
            }
            
        }
	}

    private native int setDataSourceNative(String path, Map<String, String> headers, int textstream, int videostream, int audiostream);
    private native long getCurrentPositionNative();
    private native long getVideoDurationNative();
    private native long getDurationNative();
    private native void resumeNative() throws NotPlayingException;
    private native void pauseNative() throws NotPlayingException;
    private native void stopNative();
    private native void seekNative(long timestamp) throws NotPlayingException;
    private native void render(Surface surface);
    private native int isPlayingNative();
    private native int initNative();
    private native void deallocNative();
    private native int widthNative();
    private native int heightNative();

    public native String CommandNative(long Command, long param1, long param2, long param3, String strparam1, String strparam2, String strparam3);
    
    /**
     * Stores position, duration and the finished flag before posting, so updateTimeRunnable reads
     * the latest values when it runs; after stop() nothing is posted.
     */
    private void onUpdateTime(long pos, long duration, boolean finished) {
    	mCurrentTimeUs = pos;
    	mVideoDurationUs = duration;
    	mIsFinished = finished;
        try {
        	if( m_stop_time == 0 ) {
        		activity.runOnUiThread(updateTimeRunnable);
        	}
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void onFFNetworkEvents(int cmd, int param1, int param2) {
    	// Unlike onUpdateTime, this posts even after stop().
    	mEventsCommnad = cmd;
    	mEventsParam1 = param1;
    	mEventsParam2 = param2;
    	try {
    		activity.runOnUiThread(FFNetworkEventsRunnable);
        } catch(Exception e) {
        }
    	
    }
    
    private void onEvents(long ev, long param1, long param2, long param3) {
    	// Only logs the event code.
    	Log.v("ZONEPLAYER", "onEvents : cmd=" + ev);
    }

    private Runnable FFNetworkEventsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
            	// The listener is called first; if it is null or throws, the catch skips the
            	// reconnect-timer check.
            	mpegListener.onFFNetworkEvents(mEventsCommnad, mEventsParam1, mEventsParam2);
            	
            	/* TCP Error Packet Recovery*/
            	if(mEventsCommnad == 0 && mEventsParam1 == 1800)	// Warning(TCP Error) Occured
            	{
            		// Starts recovery: the first re-seek comes after 1 s, then every 15 s until a
            		// time update arrives.
            		InstallTCPErrorReconnectTimerTimer(1000, 15000);
            	}
            } catch(Exception e) {
            }
        }
    };
    
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
            	if (mpegListener != null && m_stop_time == 0) {
            			// Positions are passed as whole seconds; for example, 90,700,000 µs
            			// becomes 90.
            			mpegListener.onFFUpdateTime((int)(mCurrentTimeUs / AV_TIME_BASE_DOUBLE), (int)(mVideoDurationUs / AV_TIME_BASE_DOUBLE), mIsFinished);
            	
            		
            		/* TCP Error Packet Recovery*/
            		if(mbTCPErrorReconnect)	// playback resumed after a TCP error
            		{
            			// Any time update while recovery is active is taken to mean playback has
            			// resumed. The timer is removed and event (0, 2800, 0) is reported,
            			// overwriting the stored event fields.
            			UnInstallTCPErrorReconnectTimerTimer();
            			mEventsCommnad = 0;
            			mEventsParam1 = 2800;
            			mEventsParam2 = 0;
                		mpegListener.onFFNetworkEvents(mEventsCommnad, mEventsParam1, mEventsParam2);
            		}
            	}            	
            } catch(Exception e) {
            }
        }
    };
    
	/**
	 * Allocates an ARGB_8888 bitmap and records its size in mRenderedFrame; the bitmap is returned
	 * to the caller, not stored.
	 */
	private Bitmap prepareFrame(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mRenderedFrame.height = height;
		mRenderedFrame.width = width;
		return bitmap;
	}
    native void renderFrameStart();
    public native void renderFrameStop();

	/**
	 * Maps the channel count to an output mask, leaving stereo for counts not listed, such as 7 or
	 * above 8, and always uses 16-bit PCM on the music stream.
	 */
	private AudioTrack prepareAudioTrack(int sampleRateInHz, int channelCount) {
		int streamType = AudioManager.STREAM_MUSIC;
		int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int bufferSizeInBytes;
		
		switch (channelCount) {
		case 1: channelConfig = AudioFormat.CHANNEL_OUT_MONO; break; // 1: FC
        case 2: channelConfig = AudioFormat.CHANNEL_OUT_STEREO; break; // 2: FL+FR
        case 3: channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT|AudioFormat.CHANNEL_OUT_FRONT_RIGHT|AudioFormat.CHANNEL_OUT_FRONT_CENTER; break; // 3: FL+FR+FC
        case 4: channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT|AudioFormat.CHANNEL_OUT_FRONT_RIGHT|AudioFormat.CHANNEL_OUT_BACK_LEFT|AudioFormat.CHANNEL_OUT_BACK_RIGHT; break; // 4: FL+FR+BL+BR
        case 5: channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT|AudioFormat.CHANNEL_OUT_FRONT_RIGHT|AudioFormat.CHANNEL_OUT_LOW_FREQUENCY|AudioFormat.CHANNEL_OUT_BACK_LEFT|AudioFormat.CHANNEL_OUT_BACK_RIGHT; break; // 5: FL+FR+LFE+BL+BR
        case 6: channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT|AudioFormat.CHANNEL_OUT_FRONT_RIGHT|AudioFormat.CHANNEL_OUT_FRONT_CENTER|AudioFormat.CHANNEL_OUT_LOW_FREQUENCY|AudioFormat.CHANNEL_OUT_BACK_LEFT|AudioFormat.CHANNEL_OUT_BACK_RIGHT; break; // 5.1: FL+FR+FC+LFE+BL+BR
        case 8: channelConfig = AudioFormat.CHANNEL_OUT_5POINT1|AudioFormat.CHANNEL_OUT_FRONT_LEFT_OF_CENTER|AudioFormat.CHANNEL_OUT_FRONT_RIGHT_OF_CENTER; break; // 7.1: FL+FR+FC+LFE+BL+BR+FLC+FRC   		
		}

		// On rejection it retries as stereo, then mono, and rethrows a mono failure. For example,
		// a rejected 8-channel track goes to 2 and then 1, so there are at most three attempts.
		while (true) {
			try {
				// The minimum buffer size is recomputed on each try because it depends on the
				// channel mask.
				bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
				return
						new AudioTrack(
							streamType, 
							sampleRateInHz, 
							channelConfig,
							audioFormat, 
							bufferSizeInBytes, 
							AudioTrack.MODE_STREAM
						);
				
			}
			catch (IllegalArgumentException e) {
				// fall back to stereo, then mono
				if (channelCount > 2) channelCount = 2;
				else if (channelCount > 1) channelCount = 1;
				else throw e;
				switch (channelCount) {
				case 1: channelConfig = AudioFormat.CHANNEL_OUT_MONO; break; // 1: FC
		        case 2: channelConfig = AudioFormat.CHANNEL_OUT_STEREO; break; // 2: FL+FR
				}
			}
		}
	}
    private void setVideoListener(ZoneplayerListener renderer) {
    	setMpegListener(renderer);
    }
    
    public void setDataSource(String path, Context context) {
    	// Defaults: no headers, text and video set to UNKNOWN_STREAM (-1), audio set to NO_STREAM
    	// (-2).
    	setDataSource(path, null, UNKNOWN_STREAM, UNKNOWN_STREAM, NO_STREAM, context);
    }
    
    public void setDataSource(String path, Map<String, String> headers, int textstreamno, int videostreamno, int audiostreamno, Context context) {
    	// Resets the position first so that the reconnect timer and getCurrentPosition do not use
    	// the previous source's time before the first update; the load itself runs in
    	// SetDataSourceTask.
    	mCurrentTimeUs = 0;
    	new SetDataSourceTask(this).execute(path, headers, textstreamno, videostreamno, audiostreamno, context);
    }
    
	public ZoneplayerListener getMpegListener() {
		return mpegListener;
	}

	public void setMpegListener(ZoneplayerListener mpegListener) {
		this.mpegListener = mpegListener;
	}
	
	/**
	 * Command 101 with param1 0 reads the flag. An empty reply means false, any non-zero integer
	 * means true, and a non-numeric reply throws NumberFormatException. The same pattern serves
	 * commands 118 and 102 below, whose setters pass param1 1 and the flag as param2.
	 */
	protected boolean GetHWCodecUse() {
		String strhwcodec;
		
		strhwcodec = CommandNative(101, 0, 0, 0, "", "", "");
		
		return Integer.parseInt(strhwcodec.equals("") ? "0":strhwcodec) == 0 ? false: true;
	}
	
	protected void SetHWCodecUse(boolean use) {
		CommandNative(101, 1, use ? 1 : 0, 0, "", "", "");		
	}
	
	protected boolean GetOpenEGLUse() {
		String strhwcodec;
		
		strhwcodec = CommandNative(118, 0, 0, 0, "", "", "");
		
		return Integer.parseInt(strhwcodec.equals("") ? "0":strhwcodec) == 0 ? false: true;
	}
	
	protected void SetOpenGLUse(boolean use) {
		CommandNative(118, 1, use ? 1 : 0, 0, "", "", "");		
	}
	
	protected boolean GetSWCodecFastMode() {
		String strhwcodec;
		
		strhwcodec = CommandNative(102, 0, 0, 0, "", "", "");
		
		return Integer.parseInt(strhwcodec.equals("") ? "0":strhwcodec) == 0 ? false: true;
	}
	
	protected void SetSWCodecFastMode(boolean use) {
		CommandNative(102, 1, use ? 1 : 0, 0, "", "", "");		
	}
	
	/**
	 * An empty reply is treated as rate 1.0; SetRate sends the rate as text in the first string
	 * parameter with param1 1.
	 */
	public double GetRate() {
		String strrate;
		
		strrate = CommandNative(100, 0, 0, 0, "", "", "");
		return Double.parseDouble(strrate.equals("") ? "1" : strrate);
	}
	
	public void SetRate(double rate) {		
		CommandNative(100, 1, 0, 0, String.valueOf(rate), "", "");
	}	

	public String Command(long Command, long param1, long param2, long param3, String strparam1, String strparam2, String strparam3) {
		return CommandNative(Command, param1, param2, param3, strparam1, strparam2, strparam3);
	}
	/**
	 * Unless forced, device details go to the native side first: brand, the lowercased CPU
	 * hardware string and model with command 300, then the max clock text with command 119. Index
	 * 0 enables hardware decoding, 1 leaves both flags off, and 2 sets the SetOpenGLUse flag
	 * without hardware. Any other index recurses with the auto-mode number and isforce true, so
	 * details are not sent twice and recursion stops after one level, since that number is 0 or 2.
	 */
	public void SetCodec(int codecindex, boolean isforce) {
		boolean openegl, hw;
		String cpuvender, realproc;

		if (!isforce) {

			cpuvender = NativeTester.GetCPUVender().toLowerCase();

			CommandNative(300, 0, 0, 0, Build.BRAND, cpuvender, Build.MODEL);

			realproc = NativeTester.GetCPUMaxClock();
			CommandNative(119, 0, 0, 0, realproc, "", "");
		}
		
		if (codecindex == 0) {	//HW
			openegl = false;
			hw = true;
		} else if (codecindex == 1) {	// SW Only
			openegl = false;
			hw = false;
		} else  if (codecindex == 2) {	// Etoos ZonePC
			openegl = true;
			hw = false;
		} else {
			SetCodec(NativeTester.GetAutoModeNumber(), true);
			return;
		}
		
		// Each concrete branch ends here: fast software mode is always cleared, then the OpenGL
		// and hardware flags are written in that order.
		SetSWCodecFastMode(false);
		SetOpenGLUse(openegl);
		SetHWCodecUse(hw);
	}
}
