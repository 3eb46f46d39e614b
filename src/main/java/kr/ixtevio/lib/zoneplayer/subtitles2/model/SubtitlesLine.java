/*
 * Holds its text unchanged; toString returns it, so a line prints as its caption.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.model;

/**
 * One line of a cue's text, markup removed.
 */
public class SubtitlesLine {
	private final String text;

	public SubtitlesLine(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
