/*
 * Read-only. SamiParser and VttParser fill cues through BaseSubtitlesCue, whose start and end are
 * millisecond SubtitleTimeCode values.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.model;

import java.util.List;

import kr.ixtevio.lib.zoneplayer.subtitles2.util.SubtitleTimeCode;

/**
 * A cue: the lines shown from its start time until its end time.
 */
public interface SubtitlesCue {
	String getId();

	SubtitleTimeCode getStartTime();

	SubtitleTimeCode getEndTime();

	List<SubtitlesLine> getLines();

	String getText();
}
