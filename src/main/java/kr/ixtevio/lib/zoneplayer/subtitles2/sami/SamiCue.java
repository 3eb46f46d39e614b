/*
 * Adds nothing to BaseSubtitlesCue. SamiParser ends each cue at the next SYNC's start, or at
 * Long.MAX_VALUE for the last one.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.sami;

import kr.ixtevio.lib.zoneplayer.subtitles2.base.BaseSubtitlesCue;
import kr.ixtevio.lib.zoneplayer.subtitles2.util.SubtitleTimeCode;

/**
 * A SAMI cue.
 */
public class SamiCue extends BaseSubtitlesCue {
	public SamiCue(SubtitleTimeCode startTime, SubtitleTimeCode endTime) {
		super(startTime, endTime);
	}
}
