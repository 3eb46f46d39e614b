/*
 * Keeps callbacks in the order they were added and asks them newest first. The cancel handle
 * addCallback returns is also stored on the callback, which is what lets remove() work.
 */
package kr.co.ixtevio.ebsutils.camera

/**
 * Back presses go to the callbacks, the last added first; the first enabled one that returns true
 * consumes the press. When none does, fallback answers (false without one).
 */
class OnBackPressedEventDispatcher(private val fallback: (() -> Boolean)? = null) {

    private val callbacks = ArrayList<OnBackPressedEventCallback>()

    fun addCallback(callback: OnBackPressedEventCallback): OnBackPressedEventCancellable {
        callbacks.add(callback)
        return OnBackPressedEventCancellable { callbacks.remove(callback) }.also { callback.cancellables.add(it) }
    }

    fun onBackPressed(): Boolean {
        // reversed() walks a copy, so a callback that removes itself while handling the press does
        // not disturb the loop; disabled callbacks are skipped without being asked.
        for (callback in callbacks.reversed()) {
            if (callback.isEnabled && callback.handleOnBackPressed()) {
                return true
            }
        }
        return fallback?.invoke() ?: false
    }
}
