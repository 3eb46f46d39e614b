/*
 * Unlike the SMI version, initialize receives a Context and onData receives SubtitlesCue objects
 * rather than SmiData. Every timed event carries a track index along with the time.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.model;

import android.content.Context;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/**
 * The media side of MediaTimeTrack: it hands the track its files, feeds it the playback time, and
 * shows the titles and cues the track reports.
 */
public interface MediaTimeProvider {
	void cancelNotifications(OnMediaTimeListener listener);

	void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> subtitlesList);

	/** index is the first track to show, or -1 (titles null) when no file loaded. */
	void onPrepared(int index, ArrayList<String> titles);

	void onData(SubtitlesCue cue);

	interface OnMediaTimeListener {
		void initialize(Context context, ArrayList<SubtitlesData> subtitlesList);

		void onTimedEvent(int index, long time);

		void onSeek(long time);

		void onStop();
	}
}
