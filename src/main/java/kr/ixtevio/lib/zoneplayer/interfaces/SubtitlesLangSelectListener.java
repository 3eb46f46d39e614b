/*
 * Reports the subtitle language picked from the list, with its position.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface SubtitlesLangSelectListener {
	void onSelectSubtitlesLang(int position, String lang);
}
