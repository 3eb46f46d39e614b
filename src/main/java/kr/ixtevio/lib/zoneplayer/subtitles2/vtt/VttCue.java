/*
 * Adds nothing to BaseSubtitlesCue; VttParser supplies the timing line's times and any id line.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.vtt;

import kr.ixtevio.lib.zoneplayer.subtitles2.base.BaseSubtitlesCue;
import kr.ixtevio.lib.zoneplayer.subtitles2.util.SubtitleTimeCode;

/**
 * A WebVTT cue.
 */
public class VttCue extends BaseSubtitlesCue {
	public VttCue(SubtitleTimeCode startTime, SubtitleTimeCode endTime) {
		super(startTime, endTime);
	}
}
