/*
 * Read-only result of SamiParser and VttParser. Property has no constants, so the only key the
 * property methods can take is null.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.model;

import java.util.List;
import java.util.Map;

/**
 * A parsed subtitle file: its cues in time order and the file's properties.
 */
public interface SubtitlesObject {
	/** No file property is read yet, so none is defined. */
	enum Property {
	}

	List<SubtitlesCue> getCues();

	Object getProperty(Property key);

	boolean hasProperty(Property key);

	Map<Property, Object> getProperties();

	int size();
}
