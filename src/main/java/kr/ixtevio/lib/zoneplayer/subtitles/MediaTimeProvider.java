/*
 * Calls run both ways: a subtitle track calls the provider's methods, and the provider calls back
 * through the nested OnMediaTimeListener. A listener is registered through scheduleUpdate and
 * released by cancelNotifications. Every method that carries a time takes a long, and the int
 * overloads add a track index, as onPrepared does.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/**
 * The media side of the SMI tracks: it feeds them the playback time and shows the cues they find.
 */
public interface MediaTimeProvider {
	void cancelNotifications(OnMediaTimeListener listener);

	void scheduleUpdate(OnMediaTimeListener listener, String arg1, String arg2, String arg3);

	void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> subtitlesList);

	void onPrepared(int index);

	void onPrepared(int index, ArrayList<SubtitlesData> subtitlesList);

	void onData(SmiData data);

	interface OnMediaTimeListener {
		void initialize(String videoLink, String charSetName);

		void initialize(ArrayList<SubtitlesData> subtitlesList);

		void initialize(String videoTitle, String smiRealPath, String charSetName);

		void onTimedEvent(long timeUs);

		void onTimedEvent(int index, long timeUs);

		void onSeek(long timeUs);

		void onStop();
	}
}
