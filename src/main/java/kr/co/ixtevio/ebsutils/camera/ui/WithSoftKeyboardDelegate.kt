/*
 * Extends BaseDelegate to follow soft-keyboard visibility while the owner is resumed. On resume it
 * reads the current state and registers a KeyboardVisibilityEvent listener; on pause it
 * unregisters. Every reading passes through changeKeyboardStatus, which drops repeats and calls
 * the subclass hooks in a fixed order.
 */
package kr.co.ixtevio.ebsutils.camera.ui

import android.app.Activity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * The superclass is given Activity rather than T, so the inherited activity property is typed as
 * Activity.
 */
abstract class WithSoftKeyboardDelegate<VM : ViewModel, VB : ViewDataBinding, T : Activity>(
    layoutId: Int,
    activity: T? = null,
    owner: LifecycleOwner? = null,
    vm: VM? = null,
    consumer: ((VM) -> Unit)? = null
) : BaseDelegate<VM, VB, Activity>(layoutId, activity, owner, vm, consumer) {
    /**
     * Starts false, so a first resume with the keyboard hidden calls no hooks.
     */
    protected var lastShowKeyboard = false
    private var keyboardEventUnregistrar: Unregistrar? = null

    /**
     * These hooks run only if a ViewModel was set up, since BaseDelegate forwards lifecycle events
     * only from setupViewModel.
     */
    override fun onResumeViewModel(owner: LifecycleOwner) {
        super.onResumeViewModel(owner)
        activity?.let { activity ->
            changeKeyboardStatus(KeyboardVisibilityEvent.isKeyboardVisible(activity))
            // The returned unregistrar is kept so that pause can detach the listener, and resuming
            // again does not stack listeners.
            keyboardEventUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity) { isOpen ->
                changeKeyboardStatus(isOpen)
            }
        }
    }

    override fun onPauseViewModel(owner: LifecycleOwner) {
        keyboardEventUnregistrar?.unregister()
        keyboardEventUnregistrar = null
        super.onPauseViewModel(owner)
    }

    open fun onChangeShowKeyboard(visible: Boolean) = Unit

    open fun onChangeShow() = Unit

    open fun onHideKeyboard() = Unit

    /**
     * Example: with lastShowKeyboard false, show true calls onChangeShowKeyboard(true) and then
     * onChangeShow(); a second true does nothing; then false calls onHideKeyboard() and then
     * onChangeShowKeyboard(false).
     */
    fun changeKeyboardStatus(show: Boolean) {
        if (show != lastShowKeyboard) {
            lastShowKeyboard = show
            // 키보드를 보여줄 때는 키보드를 먼저 보여주고 처리
            // 키보드를 숨길 때는 키보드를 먼저 숨기고 처리
            if (show) {
                onChangeShowKeyboard(show)
                onChangeShow()
            } else {
                onHideKeyboard()
                onChangeShowKeyboard(show)
            }
        }
    }
}
