/*
 * Gathers non-blank lines into a block. Each blank line, and the end of the stream, hands the
 * block to addCue, which either builds one cue or ignores the block. The reader is always closed,
 * and one malformed time aborts the whole parse.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.vtt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesLine;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesParsingException;
import kr.ixtevio.lib.zoneplayer.subtitles2.util.SubtitleTimeCode;

/**
 * WebVTT: "WEBVTT" first, then blocks parted by blank lines. A cue block is an optional id line,
 * the timing line "start --> end [settings]" with times as [hh:]mm:ss.ttt, and its text lines
 * (tags dropped); blocks without a timing line (NOTE, STYLE, REGION) are skipped.
 */
public class VttParser {
	private static final Pattern TIME = Pattern.compile("(?:(\\d+):)?(\\d{2}):(\\d{2})\\.(\\d{3})");

	private final String charset;

	public VttParser(String charset) {
		this.charset = charset;
	}

	public VttObject parse(InputStream in) throws SubtitlesParsingException, IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		try {
			String line = reader.readLine();
			// A leading byte-order mark decodes to U+FEFF and is removed first, so files that
			// start with a BOM still pass.
			if (line == null || !line.replace("\uFEFF", "").startsWith("WEBVTT")) {
				throw new SubtitlesParsingException("not a WebVTT file");
			}
			VttObject vtt = new VttObject();
			List<String> block = new ArrayList<>();
			do {
				line = reader.readLine();
				// Because the end of the stream also flushes the block, a last cue without a
				// trailing blank line is kept. Runs of blank lines pass empty blocks, which addCue
				// ignores.
				if (line == null || line.trim().isEmpty()) {
					addCue(vtt, block);
					block.clear();
				} else {
					block.add(line);
				}
			} while (line != null);
			return vtt;
		} finally {
			reader.close();
		}
	}

	private static void addCue(VttObject vtt, List<String> block) throws SubtitlesParsingException {
		// The timing line is either the first line or the second one after an id. A block matching
		// neither, such as NOTE, is skipped.
		int timing = !block.isEmpty() && block.get(0).contains("-->") ? 0 : 1;
		if (block.size() <= timing || !block.get(timing).contains("-->")) {
			return;
		}
		String[] times = block.get(timing).split("-->");
		// Cue settings after the end time are cut off at the first whitespace, so "00:01.000 -->
		// 00:02.500 align:start" ends at 2500.
		VttCue cue = new VttCue(time(times[0].trim()), time(times[1].trim().split("\\s+")[0]));
		if (timing == 1) {
			cue.setId(block.get(0));
		}
		for (String text : block.subList(timing + 1, block.size())) {
			cue.addLine(new SubtitlesLine(text.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")));
		}
		vtt.addCue(cue);
	}

	private static SubtitleTimeCode time(String text) throws SubtitlesParsingException {
		Matcher m = TIME.matcher(text);
		if (!m.matches()) {
			throw new SubtitlesParsingException("bad WebVTT time: " + text);
		}
		long hours = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
		// 01:02:03.004 gives ((1*60+2)*60+3)*1000+4 = 3723004; without hours, 02:03.004 gives
		// 123004.
		return new SubtitleTimeCode(((hours * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000
				+ Long.parseLong(m.group(4)));
	}
}
