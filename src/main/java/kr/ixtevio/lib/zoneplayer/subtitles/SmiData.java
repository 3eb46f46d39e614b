/*
 * Immutable: time and text are set once by the constructor, which accepts any values, null text
 * included.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

/**
 * One SMI cue: its start time in milliseconds and its caption.
 */
public class SmiData {
	private final long time;
	private final String text;

	public SmiData(long time, String text) {
		this.time = time;
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public String getText() {
		return text;
	}
}
