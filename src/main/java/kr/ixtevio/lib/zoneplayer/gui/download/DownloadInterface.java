package kr.ixtevio.lib.zoneplayer.gui.download;

/**
 * Marks the parts of the download flow (the request parser and the download service).
 */
public interface DownloadInterface {
}
