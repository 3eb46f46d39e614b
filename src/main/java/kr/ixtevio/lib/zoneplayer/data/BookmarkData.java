/*
 * A mutable record whose equality and hash both use only startTime, so sets and maps keep one
 * bookmark per time, whatever its title or index.
 */
package kr.ixtevio.lib.zoneplayer.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * A bookmark: its place in the list, title and start time (seconds, as text). Two bookmarks at
 * the same time are equal. toString gives the JSON object of the play data's "bookmark-list".
 */
public class BookmarkData {
	public int index;
	public String title;
	public String startTime;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BookmarkData)) return false;
		return Objects.equals(startTime, ((BookmarkData) o).startTime);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(startTime);
	}

	@Override
	public String toString() {
		try {
			// A null title or time leaves that key out, since put with a null value removes the
			// key; index never appears in the JSON.
			return new JSONObject().put("title", title).put("time", startTime).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
