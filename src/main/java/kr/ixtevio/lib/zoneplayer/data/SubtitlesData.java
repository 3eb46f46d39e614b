/*
 * Plain subtitle record whose only logic is toString. It writes four fields as JSON keys and
 * leaves subtitlesID out; null fields are omitted, since put with null removes the key.
 */
package kr.ixtevio.lib.zoneplayer.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One subtitle file of a lecture. toString gives the JSON object of the play data's
 * "subtitles-list", so a list's toString is that list as JSON.
 */
public class SubtitlesData {
	public int subtitlesID;
	public String subtitlesTitle;
	public String subtitlesURL;
	public String subtitlesPath;
	public String subtitlesCharSet;

	@Override
	public String toString() {
		try {
			return new JSONObject().put("subtitles-title", subtitlesTitle).put("subtitles-url", subtitlesURL)
					.put("subtitles-path", subtitlesPath).put("subtitles-charset", subtitlesCharSet).toString();
		} catch (JSONException e) {
			// An empty object stands in if put ever throws.
			return "{}";
		}
	}
}
