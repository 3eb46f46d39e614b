package kr.ixtevio.lib.zoneplayer.subtitles2.sami;

import kr.ixtevio.lib.zoneplayer.subtitles2.base.BaseSubtitlesObject;

/**
 * A parsed SAMI file.
 */
public class SamiObject extends BaseSubtitlesObject {
}
