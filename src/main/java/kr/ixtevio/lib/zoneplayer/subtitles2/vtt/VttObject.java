/*
 * toString rebuilds a WEBVTT text with times as raw milliseconds, so a cue from 1.5 s to 3 s
 * prints as 1500 --> 3000, followed by its text.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.vtt;

import kr.ixtevio.lib.zoneplayer.subtitles2.base.BaseSubtitlesObject;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;

/**
 * A parsed WebVTT file.
 */
public class VttObject extends BaseSubtitlesObject {
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("WEBVTT");
		for (SubtitlesCue cue : getCues()) {
			text.append("\n\n").append(cue.getStartTime().getFull_time()).append(" --> ")
					.append(cue.getEndTime().getFull_time()).append('\n').append(cue.getText());
		}
		return text.toString();
	}
}
