/*
 * Keeps a duplicate-free list of SolahFragmentListener objects and calls each one in insertion
 * order when an activation event is sent. Every method is synchronized on the manager instance.
 */
package pellabex.android.solah.sys;

import pellabex.android.solah.sys.paper.PaperCompat;

import java.util.ArrayList;
import java.util.Iterator;

public class SolahFragmentListenerManager {

    private ArrayList<SolahFragmentListener> mSolahFragmentListeners = new ArrayList<>();

    /**
     * Duplicates are judged by equals; adding one already present does nothing.
     */
    public synchronized void addListener(SolahFragmentListener SolahFragmentListener) {
        if (mSolahFragmentListeners.contains(SolahFragmentListener)) {
            return;
        }
        mSolahFragmentListeners.add(SolahFragmentListener);
    }

    public synchronized void removeListener(SolahFragmentListener SolahFragmentListener) {
        if (mSolahFragmentListeners.contains(SolahFragmentListener)) {
            mSolahFragmentListeners.remove(SolahFragmentListener);
        }
    }

    /**
     * Listeners run while the lock is held and must not add or remove listeners from inside the
     * callback, since the list iterator is fail-fast.
     */
    public synchronized void sendActiveStoryListener(PaperCompat paperCompat){
        Iterator<SolahFragmentListener> iterator = mSolahFragmentListeners.iterator();
        while (iterator.hasNext()) {
            SolahFragmentListener listener = iterator.next();
            listener.onActiveStoryListener(paperCompat);
        }
    }

    public synchronized void sendActiveChildStoryListener(PaperCompat parentPaperCompat, PaperCompat activeChildPaperCompat){
        for(SolahFragmentListener listener : mSolahFragmentListeners) {
            listener.onActiveChildStoryListener(parentPaperCompat, activeChildPaperCompat);
        }
    }


    public final synchronized Iterator<SolahFragmentListener> iterator() {
        return mSolahFragmentListeners.iterator();
    }

    /**
     * Returns the internal list itself, not a copy; the lock is released on return, so the
     * caller's later use of it is not synchronized.
     */
    public final synchronized ArrayList<SolahFragmentListener> listeners() {
        return mSolahFragmentListeners;
    }
}
