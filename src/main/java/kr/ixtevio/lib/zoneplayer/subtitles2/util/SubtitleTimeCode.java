/*
 * Immutable millisecond count. subtract returns a new code holding this minus other, which is
 * negative when other is later.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.util;

/**
 * A point in the media in milliseconds.
 */
public class SubtitleTimeCode {
	private final long full_time;

	public SubtitleTimeCode(long milliseconds) {
		this.full_time = milliseconds;
	}

	public SubtitleTimeCode subtract(SubtitleTimeCode other) {
		return new SubtitleTimeCode(full_time - other.full_time);
	}

	public long getFull_time() {
		return full_time;
	}
}
