/*
 * Holds a parsed subtitle track as a list of cues plus a map of properties keyed by Property.
 * Getters hand out the live list and map, and setters swap them in place, so callers share state
 * with this object. hasProperty treats a key mapped to null the same as an absent key.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesObject;

public abstract class BaseSubtitlesObject implements SubtitlesObject{

	private List<SubtitlesCue> cues = new ArrayList<SubtitlesCue>();
	private Map<Property, Object> properties = new HashMap<Property, Object>();

	public void addCue(SubtitlesCue cue) {
		cues.add(cue);
	}

	@Override
	public List<SubtitlesCue> getCues() {
		return cues;
	}

	public void setCues(List<SubtitlesCue> cues) {
		this.cues = cues;
	}

	@Override
	public Object getProperty(Property key) {
		return properties.get(key);
	}

	@Override
	public boolean hasProperty(Property key) {
		return getProperty(key) != null;
	}

	@Override
	public Map<Property, Object> getProperties() {
		return properties;
	}

	public void setProperty(Property key, Object value) {
		properties.put(key, value);
	}

	public void setProperties(Map<Property, Object> properties) {
		this.properties = properties;
	}

	@Override
	public int size() {
		if (cues != null) {
			return cues.size();
		} else {
			// Reached only after setCues(null); an empty track gives 0, not -1.
			return -1;
		}
	}
}
