/*
 * Reads the whole stream into memory, decodes it with the constructor's charset and keeps only the
 * body. One pass over the SYNC tags collects each start time and the text up to the next tag into
 * two lists that stay index-aligned. A second pass cleans each text and keeps a cue only if it has
 * a non-blank line.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.sami;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesLine;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesParsingException;
import kr.ixtevio.lib.zoneplayer.subtitles2.util.SubtitleTimeCode;

/**
 * SAMI (.smi): each &lt;SYNC Start=ms&gt; in the body shows its text until the next one; &lt;br&gt;
 * breaks lines, line ends in the file are spaces, other tags are dropped, and a SYNC whose text is
 * empty or &amp;nbsp; only ends the cue before it. The last cue lasts to the end of the media.
 */
public class SamiParser {
	private static final Pattern SYNC = Pattern.compile("<sync([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern START = Pattern.compile("start\\s*=\\s*\"?(\\d+)\"?", Pattern.CASE_INSENSITIVE);

	private final String charset;

	public SamiParser(String charset) {
		this.charset = charset;
	}

	public SamiObject parse(InputStream in) throws SubtitlesParsingException, IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		String text = bytes.toString(charset);
		// Tags are found in a lower-cased copy so that any letter case matches; the indices found
		// there are then applied to the original text.
		String lower = text.toLowerCase();
		int body = lower.indexOf("<body");
		if (!lower.contains("<sami") || body < 0) {
			throw new SubtitlesParsingException("not a SAMI file");
		}
		int end = lower.indexOf("</body>", body);
		text = text.substring(body, end < 0 ? text.length() : end);

		List<Long> starts = new ArrayList<>();
		List<String> texts = new ArrayList<>();
		Matcher sync = SYNC.matcher(text);
		int from = -1;
		while (sync.find()) {
			// from stays -1 until the first SYNC, so any text before that tag is dropped.
			if (from >= 0) {
				texts.add(text.substring(from, sync.start()));
			}
			Matcher start = START.matcher(sync.group(1));
			if (!start.find()) {
				throw new SubtitlesParsingException("SYNC without a start time: " + sync.group());
			}
			starts.add(Long.parseLong(start.group(1)));
			from = sync.end();
		}
		if (from < 0) {
			throw new SubtitlesParsingException("no SYNC in the SAMI body");
		}
		texts.add(text.substring(from));

		SamiObject sami = new SamiObject();
		for (int i = 0; i < starts.size(); i++) {
			// Order matters: line breaks turn into spaces before <br> turns into a newline, and
			// &amp; is decoded last, so "&amp;lt;" ends as "&lt;", not "<".
			String caption = texts.get(i).replaceAll("\\s*[\\r\\n]+\\s*", " ").replaceAll("(?i)<br\\s*/?>", "\n")
					.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
			SamiCue cue = new SamiCue(new SubtitleTimeCode(starts.get(i)),
					new SubtitleTimeCode(i + 1 < starts.size() ? starts.get(i + 1) : Long.MAX_VALUE));
			for (String line : caption.split("\n")) {
				if (!line.trim().isEmpty()) {
					cue.addLine(new SubtitlesLine(line.trim()));
				}
			}
			// A SYNC holding only &nbsp; adds no cue, yet its start has already ended the cue
			// before it.
			if (!cue.getLines().isEmpty()) {
				sami.addCue(cue);
			}
		}
		return sami;
	}
}
