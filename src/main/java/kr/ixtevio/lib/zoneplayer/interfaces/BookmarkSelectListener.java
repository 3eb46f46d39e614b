/*
 * Reports the bookmark picked from the list, with its position.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;

public interface BookmarkSelectListener {
	void onSelectedBookmark(int position, BookmarkData bookmark);
}
