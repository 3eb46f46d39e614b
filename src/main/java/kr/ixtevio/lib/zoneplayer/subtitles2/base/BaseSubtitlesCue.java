/*
 * Holds one subtitle cue, made of an id, start and end time codes and an ordered list of lines,
 * and renders it as text by joining each line's toString with newlines. The copy constructor
 * builds a fresh list from the source cue's lines. The three-argument constructor and setLines
 * keep the caller's list itself, so later changes to that list show up in the cue. subtractTime
 * moves both ends by the same time code and leaves the lines alone.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesLine;
import kr.ixtevio.lib.zoneplayer.subtitles2.util.SubtitleTimeCode;

public abstract class BaseSubtitlesCue implements SubtitlesCue {

	private String id;
	private SubtitleTimeCode startTime;
	private SubtitleTimeCode endTime;
	private List<SubtitlesLine> lines;

	protected BaseSubtitlesCue(SubtitlesCue cue) {
		super();
		this.id = cue.getId();
		this.startTime = cue.getStartTime();
		this.endTime = cue.getEndTime();
		// The line objects are shared with the source cue, but adding lines here leaves the
		// source's list unchanged.
		this.lines = new ArrayList<>(cue.getLines());
	}

	protected BaseSubtitlesCue() {
		super();
		lines = new ArrayList<SubtitlesLine>();
	}

	protected BaseSubtitlesCue(SubtitleTimeCode startTime, SubtitleTimeCode endTime) {
		super();
		lines = new ArrayList<SubtitlesLine>();
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * build a cue with given startTime, endTime and the list of {@link SubtitlesLine}.
	 * @param startTime
	 * @param endTime
	 * @param lines
	 */
	protected BaseSubtitlesCue(SubtitleTimeCode startTime, SubtitleTimeCode endTime, List<SubtitlesLine> lines) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
		// addLine adds to this same list, so it must accept add and must not be null.
		this.lines = lines;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public SubtitleTimeCode getStartTime() {
		return startTime;
	}

	public void setStartTime(SubtitleTimeCode startTime) {
		this.startTime = startTime;
	}

	@Override
	public SubtitleTimeCode getEndTime() {
		return endTime;
	}

	public void setEndTime(SubtitleTimeCode endTime) {
		this.endTime = endTime;
	}

	@Override
	public List<SubtitlesLine> getLines() {
		return lines;
	}

	public void setLines(List<SubtitlesLine> lines) {
		this.lines = lines;
	}

	public void addLine(SubtitlesLine lines) {
		this.lines.add(lines);
	}

	public void subtractTime(SubtitleTimeCode timeCode) {
		SubtitleTimeCode currentStartTime = this.getStartTime();
		SubtitleTimeCode currentEndTime = this.getEndTime();
		// Start and end must both be set before this call, since subtract is called on each of
		// them.
		this.setStartTime(currentStartTime.subtract(timeCode));
		this.setEndTime(currentEndTime.subtract(timeCode));
	}

	@Override
	public String getText() {
		// For lines "A" and "B" the text is "A\nB"; a cue with no lines gives an empty string.
		String[] strings = new String[this.lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			SubtitlesLine line = lines.get(i);
			strings[i] = line.toString();
		}
		return TextUtils.join("\n",strings);
	}

	@Override
	public String toString() {
		return getText();
	}
}
