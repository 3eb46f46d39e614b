/*
 * NONE comes first, so its ordinal() is 0 and MP3's is 1.
 */
package kr.ixtevio.lib.zoneplayer.service.player.needs;

/**
 * The media type of a source, from its file extension; NONE when unknown.
 */
public enum SourceType {
    NONE,
    MP3,
    MP4,
    M3U8
}
