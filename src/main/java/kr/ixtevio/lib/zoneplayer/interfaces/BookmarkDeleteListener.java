/*
 * Reports a deleted bookmark with a count, the bookmark and its list position.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;

public interface BookmarkDeleteListener {
	void onDeleteBookmark(int count, BookmarkData bookmark, int position);
}
