/*
 * Runs the lecture player screen around player2, which the base activity supplies. onCreate wires
 * each control straight to a player2 call and starts a one-second tick on the DogPlayerHandler.
 * The same handler carries the overlay fade, surface sizing, the post-preparation step and the 200
 * ms subtitle poll. An AsyncTask parses the launch and, only when it yields at least one media
 * URL, stores zonePlayerData, sets the source and builds the subtitle track. Subclasses own the
 * surface and decoder through the abstract hooks and call setPreparedUi once playback is ready.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.LMSDTO;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.download.LMSDBHelper;
import kr.ixtevio.lib.zoneplayer.gui.widgets.watermark.Watermark;
import kr.ixtevio.lib.zoneplayer.service.handler.DogPlayerHandler;
import kr.ixtevio.lib.zoneplayer.service.handler.HandlerType;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.subtitles.SubtitlesFileManager;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;
import kr.ixtevio.lib.zoneplayer.widget.BookmarkAdapter;
import kr.ixtevio.lib.zoneplayer.widget.IndexAdapter;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.SingleChoiceDialog;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;
import kr.ixtevio.lib.zoneplayer.widget.SubtitlesLangAdapter;

/**
 * The player screen: parses the launch URI into ZonePlayerData, hands its source to player2, and
 * owns the views and controls that the subclasses update. Play time is counted every second while
 * playing, offline plays leave their study record when the screen is finished, and the subtitle
 * track is fed the playback time and shows its cues.
 */
public abstract class Yesterday2Activity extends Base2Activity implements MediaTimeProvider {

	/**
	 * Milliseconds the header and controller stay up after the last showOverlay call, before
	 * FADE_OUT hides them.
	 */
	private static final int OVERLAY_TIMEOUT = 4000;

	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	protected PopupWindow mPwMoreMenu;
	protected TextView mDecoderTextView, tvDecoderOption, mTime, mDuration, mRateText;
	protected ImageView mPlayPause;
	protected RangeSeekBar<Integer> mSeekBar;
	protected boolean mDisplayRemainingTime;
	protected Watermark watermark;
	protected DogPlayerHandler playerHandler;
	int mUiVisibility;
	/**
	 * True from showOverlay until hideOverlay; a tap on the video reads it to decide between
	 * hiding and showing.
	 */
	boolean mShowing;

	private ZonePlayerData zonePlayerData;
	private View header, controller, loading, listLayout, bookmarkAdd;
	private ListView listView;
	private TextView titleView;
	/**
	 * View id of the header button whose list was opened last. Together with listLayout's
	 * visibility, it tells showList whether a tap closes the list or switches it.
	 */
	private int listShown;
	private StrokeTextView subtitleView;
	private MediaTimeTrack subtitleTrack;
	private MediaTimeProvider.OnMediaTimeListener subtitleListener;
	private ArrayList<String> subtitleTitles;
	/**
	 * Position of the chosen subtitle language, passed to the listener on every poll; onPrepared
	 * keeps it at zero or above.
	 */
	private int subtitleIndex;
	/**
	 * End of the cue on screen, compared by the poll against player2.currentTime(). Starting at
	 * Long.MAX_VALUE means nothing is cleared before the first cue arrives.
	 */
	private long subtitleEnd = Long.MAX_VALUE;
	/**
	 * Permanent and transient focus loss pause playback. The ducking loss is not matched, so
	 * playback keeps running then, and regaining focus never resumes on its own.
	 */
	private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			player2.pause();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_player);
		// Stored rotation 1 locks to either landscape, 2 to either portrait, and any other value
		// leaves orientation to the system.
		int rotation = ConfigurationManager.getRotation(this);
		setRequestedOrientation(rotation == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: rotation == 2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// Every timed job below is posted here and comes back through handleMessage by
		// HandlerType, so all of it runs in one queue.
		playerHandler = new DogPlayerHandler(this::handleMessage);
		surfaceView = findViewById(R.id.surface_player);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				onSurfaceCreated(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// Resizing is queued rather than done inside the callback, so changeSurfaceSize
				// runs after the callback returns.
				playerHandler.sendEmptyMessage(HandlerType.SURFACE_SIZE);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				onSurfaceDestroyed(holder);
			}
		});
		watermark = new Watermark(this, findViewById(R.id.layout_watermark));
		header = findViewById(R.id.player_header);
		controller = findViewById(R.id.player_controller);
		loading = findViewById(R.id.player_loading);
		listLayout = findViewById(R.id.layout_list);
		bookmarkAdd = findViewById(R.id.bookmark_add);
		listView = findViewById(R.id.list_player);
		titleView = findViewById(R.id.title);
		subtitleView = findViewById(R.id.player_subtitle);
		mTime = findViewById(R.id.player_time);
		mDuration = findViewById(R.id.player_length);
		mRateText = findViewById(R.id.player_rate);
		mPlayPause = findViewById(R.id.player_play);
		mSeekBar = findViewById(R.id.player_seek_bar);
		mDecoderTextView = findViewById(R.id.player_decoder);

		View more = getLayoutInflater().inflate(R.layout.popup_player_more, null);
		mPwMoreMenu = new PopupWindow(more, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		tvDecoderOption = more.findViewById(R.id.tv_decoder_option);
		// The stored decoder mode doubles as an index into the decoder_option array, so it must be
		// a valid position there.
		String decoder = getResources().getStringArray(R.array.decoder_option)[ConfigurationManager.getDecoderMode(this)];
		mDecoderTextView.setText(decoder);
		tvDecoderOption.setText(decoder);
		tvDecoderOption.setOnClickListener(v -> {
			mPwMoreMenu.dismiss();
			SingleChoiceDialog.getInstance(SingleChoiceDialog.DECODER_OPTION, ConfigurationManager.getDecoderMode(this),
					(state, which) -> selectedDecoderMode(which)).show(getSupportFragmentManager(), SingleChoiceDialog.DIALOG_TAG);
		});
		more.findViewById(R.id.more_popup_player).setOnClickListener(v -> onClickedPopupPlayer(true));
		more.findViewById(R.id.more_sound_player).setOnClickListener(v -> {
			mPwMoreMenu.dismiss();
			onClickedSoundPlayer();
		});
		findViewById(R.id.player_more).setOnClickListener(v -> mPwMoreMenu.showAsDropDown(v, 0, 0, Gravity.END));

		findViewById(R.id.player_root).setOnClickListener(v -> {
			if (mShowing) hideOverlay(); else showOverlay(OVERLAY_TIMEOUT);
		});
		findViewById(R.id.player_back).setOnClickListener(v -> finishActivity());
		mPlayPause.setOnClickListener(v -> player2.toggle());
		findViewById(R.id.player_fast_rewind).setOnClickListener(v -> player2.fastRewind());
		findViewById(R.id.player_fast_forward).setOnClickListener(v -> player2.fastForward());
		findViewById(R.id.rate_down).setOnClickListener(v -> player2.setPlaybackSpeedDelta(false));
		findViewById(R.id.rate_up).setOnClickListener(v -> player2.setPlaybackSpeedDelta(true));
		// When the base activity reports speed play off, both rate buttons are removed from the
		// layout.
		if (!isEnableSpeedPlayer()) {
			findViewById(R.id.rate_down).setVisibility(View.GONE);
			findViewById(R.id.rate_up).setVisibility(View.GONE);
		}
		// Only flips the flag; nothing in this class redraws the duration label from it.
		mDuration.setOnClickListener(v -> mDisplayRemainingTime = !mDisplayRemainingTime);
		mSeekBar.setOnRangeSeekBarListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
				// While the thumb is dragged, the time label follows it and the fade timer
				// restarts, but player2 is told nothing until the finger lifts.
				mTime.setText(Lib.millisToString((Integer) maxValue));
				showOverlay(OVERLAY_TIMEOUT);
			}

			@Override
			public void onStopTrackingTouch(RangeSeekBar seekBar, Object value) {
				// One seek is issued on release, to the thumb's value in milliseconds.
				player2.seekTo((Integer) value);
			}
		});
		findViewById(R.id.player_bookmark).setOnClickListener(v -> showList(R.id.player_bookmark));
		findViewById(R.id.player_index).setOnClickListener(v -> showList(R.id.player_index));
		findViewById(R.id.player_subtitles).setOnClickListener(v -> showList(R.id.player_subtitles));
		bookmarkAdd.setOnClickListener(v -> addBookmark());

		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new Yesterday2UiVisibilityListener(this));
		// The loading view stays up until a subclass calls setPreparedUi.
		startLoadingAnimation();
		showOverlay(OVERLAY_TIMEOUT);
		// Starts the study-time tick, which reschedules itself every second until onDestroy
		// removes it.
		playerHandler.sendEmptyMessageDelayed(HandlerType.SHOW_PROGRESS, 1000);
	}

	@Override
	public void onDestroy() {
		// SHOW_PROGRESS and SCHEDULE_SUBTITLE both repost themselves, so they are removed to keep
		// them off a destroyed screen's views; any pending fade goes too.
		playerHandler.removeMessages(HandlerType.SHOW_PROGRESS);
		playerHandler.removeMessages(HandlerType.FADE_OUT);
		playerHandler.removeMessages(HandlerType.SCHEDULE_SUBTITLE);
		if (subtitleTrack != null) {
			subtitleTrack.onStop();
		}
		// Focus is abandoned with the same listener instance that requested it.
		changeAudioFocus(false);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back goes through finishActivity, so an offline play saves its record just as the close
		// button does.
		finishActivity();
	}

	private void handleMessage(HandlerType key, Message msg, WeakHandler reference) {
		switch (key) {
			case FADE_OUT:
				hideOverlay();
				break;
			case SURFACE_SIZE:
				changeSurfaceSize();
				break;
			case PREPARED_SEEK:
				onPreparedOfPlayerHandler();
				break;
			case SHOW_PROGRESS:
				// Study time: seconds played at normal speed and at any other speed.
				if (zonePlayerData != null && player2.isPlaying()) {
					// Example: 90 ticks at speed 1.0 and 30 at 1.5 give mNormalTime 90 and
					// mRateTime 30, so finishActivity reports a study time of 120. Paused ticks,
					// and ticks before parsing, count nothing.
					if (player2.getPlaybackSpeed() == 1.0f) zonePlayerData.mNormalTime++; else zonePlayerData.mRateTime++;
				}
				// The tick always rearms, paused or not, so counting resumes as soon as playback
				// does.
				playerHandler.sendEmptyMessageDelayed(HandlerType.SHOW_PROGRESS, 1000);
				break;
			case SCHEDULE_SUBTITLE:
				// Polls only while a listener is registered. Once cancelNotifications clears it,
				// the message is not reposted, and polling restarts only through onPrepared.
				if (subtitleListener != null) {
					long time = player2.currentTime();
					// Blanks the text once the current cue's end has passed, so a gap between cues
					// shows nothing; the listener may then deliver the next cue through onData.
					if (time >= subtitleEnd) {
						subtitleView.setSubtitleText("");
					}
					subtitleListener.onTimedEvent(subtitleIndex, time);
					// The 200 ms spacing bounds how late a cue can appear or vanish.
					playerHandler.sendEmptyMessageDelayed(HandlerType.SCHEDULE_SUBTITLE, 200);
				}
				break;
		}
	}

	public void log(String message) {
		Lib.log(getClass().getSimpleName() + ": " + message);
	}

	public void toast(String message) {
		Lib.toaster(getApplicationContext(), message);
	}

	public ZonePlayerData getZonePlayerData() {
		return zonePlayerData;
	}

	/**
	 * Offline play is recognised only by the launch URI's host matching the host_download_play
	 * string; a launch without data counts as online.
	 */
	protected boolean isDownloadPlay() {
		Uri uri = getIntent().getData();
		return uri != null && StringUtil.equals(uri.getHost(), getString(R.string.host_download_play));
	}

	public abstract boolean isCalledPause();

	protected abstract void onClickedSoundPlayer();

	protected abstract boolean onClickedPopupPlayer(boolean isGoHome);

	protected abstract void selectedDecoderMode(int decoderMode);

	protected abstract void onSurfaceCreated(SurfaceHolder surfaceHolder);

	protected abstract void onSurfaceDestroyed(SurfaceHolder surfaceHolder);

	protected abstract void setNetworkChangeAlert(boolean networkChangeAlert);

	protected abstract void dialogNetworkWarning();

	/**
	 * The first call parses the launch URI and sets the source; later calls (back from the
	 * background) only show the controls.
	 */
	protected void loadInitializer(boolean isFirst) {
		// The thread pool executor lets the parse run beside other AsyncTasks instead of waiting
		// in the serial queue.
		if (isFirst) {
			new InitializeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			showOverlay(OVERLAY_TIMEOUT);
		}
	}

	/**
	 * Parses off the main thread (the online form asks the info URL); a null result has already
	 * been reported through onParseMessage.
	 */
	class InitializeAsyncTask extends AsyncTask<Void, Void, ZonePlayerData> {
		@Override
		protected ZonePlayerData doInBackground(Void... voids) {
			ZonePlayerData data = (ZonePlayerData) new IntentDataParser(getApplicationContext(), getIntent(), Yesterday2Activity.this).parseIntentData();
			// Online subtitles are fetched into the cache; downloaded ones already have a path.
			SubtitlesFileManager files = new SubtitlesFileManager(getApplicationContext());
			// A null parse result is walked as an empty list, so the loop needs no separate null
			// check.
			for (SubtitlesData subtitles : data == null ? new ArrayList<SubtitlesData>() : data.arrayListSubtitles) {
				// Only entries with a URL and no local path are fetched; downloaded entries keep
				// their path untouched.
				if (StringUtil.isBlank(subtitles.subtitlesPath) && StringUtil.isNotBlank(subtitles.subtitlesURL)) {
					File file = files.createCacheFile(getApplicationContext(), subtitles.subtitlesURL);
					// The path is set only when the fetch returns 0. Any other result leaves it
					// blank, and onPostExecute then drops that subtitle.
					if (files.getSubtitlesFile(subtitles.subtitlesURL, file) == 0) {
						subtitles.subtitlesPath = file.getPath();
					}
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(ZonePlayerData data) {
			// With no data, no media URL, or a screen already closing, nothing is stored or
			// started, and zonePlayerData stays null, so the list buttons keep doing nothing.
			if (data == null || data.arrayListMrl.isEmpty() || isFinishing()) {
				return;
			}
			zonePlayerData = data;
			data.mrl = data.arrayListMrl.get(0).url;
			titleView.setText(data.playTitle);
			// The mobile-data warning appears only for online plays off Wi-Fi when the setting
			// does not allow data; its positive button closes the screen in onDialog.
			if (!isDownloadPlay() && !Lib.isWifi(getApplicationContext())
					&& !ConfigurationManager.getAllowDataNetwork(getApplicationContext())) {
				dialogNetworkWarning();
			}

			SourceData sourceData = new SourceData();
			sourceData.source(data.mrl, data.playTitle, data.courseName, data.imageURL);
			// playCurTime is whole seconds as text: "125" starts at 125000 ms, while a null or
			// non-numeric value starts at 0.
			sourceData.setCurrentTime(toLong(data.playCurTime) * 1000L);
			player2.source(sourceData);

			// Only subtitles with a local file reach the track; with none, no track is made and
			// this code leaves the subtitle button as it is.
			ArrayList<SubtitlesData> subtitles = new ArrayList<>();
			for (SubtitlesData file : data.arrayListSubtitles) {
				if (StringUtil.isNotBlank(file.subtitlesPath)) subtitles.add(file);
			}
			if (!subtitles.isEmpty()) {
				subtitleTrack = new MediaTimeTrack();
				subtitleTrack.setTimeProvider(Yesterday2Activity.this, subtitles);
			}
		}
	}

	@Override
	public void scheduleUpdate(MediaTimeProvider.OnMediaTimeListener listener, ArrayList<SubtitlesData> subtitlesList) {
		// The listener is stored before initialize, so the poll can feed it once onPrepared starts
		// polling.
		subtitleListener = listener;
		listener.initialize(this, subtitlesList);
	}

	@Override
	public void cancelNotifications(MediaTimeProvider.OnMediaTimeListener listener) {
		subtitleListener = null;
	}

	@Override
	public void onPrepared(int index, ArrayList<String> titles) {
		subtitleTitles = titles;
		// A negative index means no usable subtitle. Index -1 stores 0, hides the button and
		// starts no poll; index 2 stores 2, shows the button and starts polling at once.
		subtitleIndex = Math.max(index, 0);
		findViewById(R.id.player_subtitles).setVisibility(index < 0 ? View.GONE : View.VISIBLE);
		if (index >= 0) {
			playerHandler.sendEmptyMessage(HandlerType.SCHEDULE_SUBTITLE);
		}
	}

	@Override
	public void onData(SubtitlesCue cue) {
		subtitleView.setSubtitleText(cue.getText());
		// Stores the cue's end, so the poll blanks the text when playback reaches it.
		subtitleEnd = cue.getEndTime().getFull_time();
	}

	@Override
	public void onParseMessage(int type, String message) {
		// Type 1 is the server's refusal; the others are parse errors.
		toast((type == 1 ? "응답 오류: " : "파싱 오류: ") + message);
		// Finishing is posted to the main thread because this report can arrive from the
		// background parse.
		runOnUiThread(this::finishActivity);
	}

	@Override
	public void onDialog(PlayerDialog.STATE state, int code, int which) {
		// Any button other than positive counts as no; the network-change dialog clears its alert
		// whichever button was pressed.
		boolean positive = which == PlayerDialog.BUTTON_POSITIVE;
		switch (state) {
			case DIALOG_OVERLAY_PERMISSION:
				if (positive) {
					startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
				}
				break;
			case DIALOG_NETWORK_CHANGE:
				setNetworkChangeAlert(false);
				break;
			case DIALOG_NETWORK_WARNING:
				if (positive) finishActivity();
				break;
			case DIALOG_CONTINUE_YES_NO:
				// Positive resumes at player2's continue time; any other answer restarts at 0.
				player2.seekTo(positive ? player2.getContinueTime() : 0);
				break;
			// Positive leaves the screen; otherwise the lecture replays from the start.
			case DIALOG_END_REACHED:
				if (positive) {
					finishActivity();
				} else {
					player2.seekTo(0);
					player2.play();
				}
				break;
		}
	}

	/**
	 * Offline plays keep their study record: the position, study time and furthest point in the
	 * box's database, and a row for the LMS server that the box sends later.
	 */
	protected void finishActivity() {
		ZonePlayerData data = zonePlayerData;
		if (data != null && isDownloadPlay()) {
			// Everything below is in whole seconds, converted from player2's milliseconds.
			long position = player2.currentTime() / 1000L, duration = player2.duration() / 1000L;
			// The furthest point never moves back: a stored progressTime of "300" with position
			// 240 keeps 300, while position 420 raises it to 420.
			long progress = Math.max(toLong(data.progressTime), position);
			int studyTime = (int) (data.mNormalTime + data.mRateTime);
			// The content-database row is updated only when fileID is set. With progress 300 and
			// duration 600 the rate is 50; a zero duration gives 0 instead of dividing by zero.
			if (StringUtil.isNotBlank(data.fileID)) {
				ContentsDatabase2.getInstance(this).saveStudyProgress(data.fileID, Long.toString(position),
						Integer.toString(studyTime), Long.toString(progress), duration > 0 ? (int) (progress * 100 / duration) : 0);
			}
			// The LMS row is queued only when an LMS URL came with the launch.
			if (StringUtil.isNotBlank(data.lmsURL)) {
				LMSDTO dto = new LMSDTO();
				dto.setPlayMode(MODE_DRM);
				dto.setSiteId(data.siteID);
				dto.setUserId(data.userID);
				dto.setCourseId(data.courseID);
				dto.setLectureId(data.lectureID);
				dto.setLmsUrl(data.lmsURL);
				dto.setLmsTime(data.lmsTime);
				dto.setExtInfo(data.extInfo);
				// End time is in Unix seconds, taken when the screen is left.
				dto.setEndTimeStamp(Long.toString(System.currentTimeMillis() / 1000L));
				dto.setDurationTime((int) duration);
				dto.setCurrentTime((int) position);
				dto.setProgressTime((int) progress);
				dto.setNormalTime(Integer.toString((int) data.mNormalTime));
				dto.setRateTime(Integer.toString((int) data.mRateTime));
				dto.setRate(Lib.formatRateString(player2.getPlaybackSpeed()));
				// The bookmark list goes in as its toString, which is built from each
				// BookmarkData's own toString.
				dto.setBookmarkList(data.arrayListBookmark.toString());
				LMSDBHelper.with(this).insert(dto);
			}
		}
		// finish runs for every play, online or offline, whether or not anything was saved.
		finish();
	}

	private static long toLong(String value) {
		// Null or non-numeric text gives 0, since parseLong throws NumberFormatException for both.
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Shows, or hides when it shows already, the list of the header button: bookmarks, index or
	 * subtitle languages.
	 */
	private void showList(int button) {
		// Before parsing completes there is nothing to list, so the tap is ignored.
		if (zonePlayerData == null) return;
		// Tapping the button whose list is open closes it; tapping another button while a list is
		// open switches the content and keeps it shown.
		boolean shown = listLayout.getVisibility() == View.VISIBLE && listShown == button;
		listShown = button;
		listLayout.setVisibility(shown ? View.GONE : View.VISIBLE);
		// The add button appears only with the bookmark list, which addBookmark relies on when it
		// refreshes the list's adapter.
		bookmarkAdd.setVisibility(button == R.id.player_bookmark ? View.VISIBLE : View.GONE);
		if (button == R.id.player_bookmark) {
			BookmarkAdapter adapter = new BookmarkAdapter(this, zonePlayerData.arrayListBookmark);
			// Bookmark start times are whole seconds, so "75" seeks to 75000 ms.
			adapter.setOnBookmarkSelectListener((position, bookmark) -> player2.seekTo(toLong(bookmark.startTime) * 1000L));
			adapter.setOnBookmarkDeleteListener((count, bookmark, position) -> {
				// Removed from memory by list position; offline plays also drop it from the
				// content database under the numeric fileID.
				zonePlayerData.arrayListBookmark.remove(position);
				if (isDownloadPlay() && StringUtil.isNotBlank(zonePlayerData.fileID)) {
					ContentsDatabase2.getInstance(this).deleteBookmarkData(Integer.parseInt(zonePlayerData.fileID), bookmark);
				}
			});
			listView.setAdapter(adapter);
		} else if (button == R.id.player_index) {
			IndexAdapter adapter = new IndexAdapter(this, zonePlayerData.arrayListIndex);
			adapter.setOnIndexSelectListener((position, index) -> player2.seekTo(toLong(index.startTime) * 1000L));
			listView.setAdapter(adapter);
		} else {
			SubtitlesLangAdapter adapter = new SubtitlesLangAdapter(this, subtitleTitles);
			adapter.setOnSubtitlesLangSelectListener((position, lang) -> {
				// Remembers the language, so later polls pass its position to the listener.
				subtitleIndex = position;
				subtitleTrack.refreshSubtitles(position);
			});
			listView.setAdapter(adapter);
		}
	}

	private void addBookmark() {
		BookmarkData bookmark = new BookmarkData();
		// The index is the list size before adding, so three existing bookmarks give index 3.
		bookmark.index = zonePlayerData.arrayListBookmark.size();
		// The start time is cut to whole seconds, while the title keeps the formatted playback
		// time.
		bookmark.startTime = Long.toString(player2.currentTime() / 1000L);
		bookmark.title = Lib.millisToString(player2.currentTime());
		// A bookmark equal to one already listed is dropped without saving.
		if (zonePlayerData.arrayListBookmark.contains(bookmark)) return;
		zonePlayerData.arrayListBookmark.add(bookmark);
		// Offline plays also store the bookmark under the numeric fileID.
		if (isDownloadPlay() && StringUtil.isNotBlank(zonePlayerData.fileID)) {
			ContentsDatabase2.getInstance(this).addBookmarkData(Integer.parseInt(zonePlayerData.fileID), bookmark);
		}
		((BookmarkAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	protected void showOverlay(int timeout) {
		header.setVisibility(View.VISIBLE);
		controller.setVisibility(View.VISIBLE);
		mShowing = true;
		// Any pending fade is dropped first, so controls shown at 0 ms and again at 3000 ms hide
		// at 7000 ms rather than 4000 ms.
		playerHandler.removeMessages(HandlerType.FADE_OUT);
		playerHandler.sendEmptyMessageDelayed(HandlerType.FADE_OUT, timeout);
	}

	private void hideOverlay() {
		header.setVisibility(View.GONE);
		controller.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		mShowing = false;
	}

	protected void startLoadingAnimation() {
		loading.setVisibility(View.VISIBLE);
	}

	protected void stopLoadingAnimation() {
		loading.setVisibility(View.GONE);
	}

	protected void setPreparedUi() {
		stopLoadingAnimation();
		// The follow-up runs later from the handler queue, not inside the caller.
		playerHandler.sendEmptyMessage(HandlerType.PREPARED_SEEK);
	}

	protected void onPreparedOfPlayerHandler() {
		// Focus is taken only once playback is prepared; then the surface is fitted to the video
		// size now known.
		changeAudioFocus(true);
		changeSurfaceSize();
	}

	protected void changeAudioFocus(boolean gain) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (gain) {
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		} else {
			audioManager.abandonAudioFocus(audioFocusListener);
		}
	}

	protected void dialogOverlayPermission() {
		if (isFinishing()) return;
		new PlayerDialog(PlayerDialog.STATE.DIALOG_OVERLAY_PERMISSION, this).show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	protected void dialogEndReached() {
		if (isFinishing()) return;
		new PlayerDialog(PlayerDialog.STATE.DIALOG_END_REACHED, this).show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	protected void initSurfaceScale() {
		surfaceView.setScaleX(1f);
		surfaceView.setScaleY(1f);
	}

	/**
	 * Fits the video into the screen, keeping its aspect ratio; the watermark covers the picture.
	 */
	protected void changeSurfaceSize() {
		View root = findViewById(R.id.player_root);
		int videoWidth = player2.getVideoWidth(), videoHeight = player2.getVideoHeight();
		// Skipped until both the video size and the root's laid-out width are known, for example
		// before preparation or before the first layout pass.
		if (videoWidth <= 0 || videoHeight <= 0 || root.getWidth() <= 0) return;
		// The smaller ratio keeps the whole picture inside the root. A 1080×1920 root with
		// 1280×720 video gives min(0.84375, 2.667) = 0.84375, so 1080 wide and 607.5, rounded up
		// to 608, high.
		double scale = Math.min((double) root.getWidth() / videoWidth, (double) root.getHeight() / videoHeight);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		params.width = (int) Math.ceil(videoWidth * scale);
		params.height = (int) Math.ceil(videoHeight * scale);
		surfaceView.setLayoutParams(params);
		// The watermark gets the unrounded size, so it can fall up to one pixel short of the
		// surface.
		watermark.setSize(videoWidth * scale, videoHeight * scale);
	}

	protected void changeSurfaceScale() {
		// Only asks for a new layout pass; the scale factors are left as they are.
		surfaceView.requestLayout();
	}
}
