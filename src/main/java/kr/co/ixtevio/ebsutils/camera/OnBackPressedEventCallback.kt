/*
 * Stores the cancel handle from every dispatcher this callback joins, so one remove() detaches it
 * everywhere. Each dispatcher reads isEnabled on every press.
 */
package kr.co.ixtevio.ebsutils.camera

/**
 * A back-press handler for OnBackPressedEventDispatcher; handleOnBackPressed returns true when it
 * consumed the press. remove() takes it off every dispatcher it was added to.
 */
abstract class OnBackPressedEventCallback(var isEnabled: Boolean) {

    internal val cancellables = ArrayList<OnBackPressedEventCancellable>()

    abstract fun handleOnBackPressed(): Boolean

    fun remove() {
        cancellables.forEach { it.cancel() }
        cancellables.clear()
    }
}
