/*
 * Reports the chapter picked from the index list, with its position.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import kr.ixtevio.lib.zoneplayer.data.IndexData;

public interface IndexSelectListener {
	void onSelectIndex(int position, IndexData index);
}
