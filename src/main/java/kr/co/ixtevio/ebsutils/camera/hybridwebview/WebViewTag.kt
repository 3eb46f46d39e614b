/*
 * Acts as its own lifecycle owner for a pair of loading and error LiveData flags, forwarding each
 * flag and their OR to optional callbacks. The first init block moves the registry to RESUMED, so
 * the observers added in the second block are active at once and each consumer receives the
 * current value right away. Calling dispose ends the lifecycle, clears every callback and drops
 * the LiveData. After that, the flags and the mediator are null.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference
import v.IgnoreTouch

/**
 * The action callbacks and the consumers stay set until dispose nulls them.
 */
class WebViewTag(
    ignoreTouch: IgnoreTouch,
    private var loadingConsumer: ((Boolean) -> Unit)? = null,
    private var errorConsumer: ((Boolean) -> Unit)? = null,
    private var loadingOrErrorConsumer: ((Boolean) -> Unit)? = null,
    var reloadAction: (() -> Unit)? = null,
    var notifyErrorAction: (() -> Unit)? = null,
    private var disposeAction: (() -> Unit)? = null,
) : LifecycleOwner {
    var name: String? = null
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Held weakly so this holder does not keep the touch object alive; the getter below returns
     * null once it is collected.
     */
    private val ignoreTouchRef = WeakReference(ignoreTouch)
    /**
     * Nullable because dispose sets it to null; afterwards writes through loading?.value do
     * nothing.
     */
    var loading: MutableLiveData<Boolean>? = MutableLiveData(false)
    var error: MutableLiveData<Boolean>? = MutableLiveData(false)
    private var loadingOrError: MediatorLiveData<Boolean>? = MediatorLiveData()

    init {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    init {
        this.loading?.observe(this) { this.loadingConsumer?.invoke(it) }
        this.error?.observe(this) { this.errorConsumer?.invoke(it) }
        this.loadingOrError?.also { loadingOrError ->
            loadingOrError.value = (this.loading?.value ?: false) || (this.error?.value ?: false)
            // Each source recomputes the OR with the other flag's current value; setting error
            // true while loading is false yields true.
            this.loading?.also { loadingOrError.addSource(it) { loadingOrError.value = it || (this.error?.value == true) } }
            this.error?.also { loadingOrError.addSource(it) { loadingOrError.value = it || (this.loading?.value == true) } }
            loadingOrError.observe(this) { this.loadingOrErrorConsumer?.invoke(it) }
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    val ignoreTouch: IgnoreTouch?
        get() = ignoreTouchRef.get()

    fun dispose() {
        // Reaching DESTROYED makes LiveData detach the observers bound to this owner; the explicit
        // removals below also unhook the mediator's sources.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        loadingConsumer = null
        errorConsumer = null
        loadingOrErrorConsumer = null
        reloadAction = null
        notifyErrorAction = null
        // Invoked once, then cleared, so a second dispose call does not run it again.
        disposeAction?.invoke()
        disposeAction = null
        loading?.also {
            loadingOrError?.removeSource(it)
            it.removeObservers(this)
        }
        loading = null
        error?.also {
            loadingOrError?.removeSource(it)
            it.removeObservers(this)
        }
        error = null
        loadingOrError?.removeObservers(this)
        loadingOrError = null
    }
}
