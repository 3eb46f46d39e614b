/*
 * Callbacks that SolahFragmentListenerManager invokes when a page, or a child inside a parent
 * page, becomes active.
 */
package pellabex.android.solah.sys;

import pellabex.android.solah.sys.paper.PaperCompat;

public interface SolahFragmentListener {
    void onActiveStoryListener(PaperCompat paperCompat);
    void onActiveChildStoryListener(PaperCompat parentPaperCompat, PaperCompat activeChildPaperCompat);
}
