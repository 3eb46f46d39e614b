/*
 * Binds a ViewModel and a data-binding layout to a LifecycleOwner. setupViewModel stores the
 * ViewModel, calls onSetupViewModel, and forwards the owner's start, resume, pause, stop and
 * destroy events to overridable hooks. setupBinding stores a container and, from each ON_START to
 * the next ON_STOP, observes the global theme LiveData, inflating the layout into the container
 * whenever the theme differs from the last one seen. At ON_DESTROY both observers clear the state
 * they set up and remove themselves, and the binding observer also clears the ViewModel reference.
 * The activity is only weakly held.
 */
package kr.co.ixtevio.ebsutils.camera.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference
import kr.co.ixtevio.ebsutils.camera.BaseActivity
import kr.co.ixtevio.ebsutils.camera.BaseWebActivity
import kr.co.ixtevio.ebsutils.camera.GlobalLiveData
import kr.co.ixtevio.ebsutils.camera.constant.ThemeType
import org.koin.core.KoinComponent

/**
 * The constructor wires up the ViewModel immediately only when both vm and owner are given;
 * otherwise setupViewModel must be called later for the lifecycle hooks to fire.
 */
abstract class BaseDelegate<VM : ViewModel, VB : ViewDataBinding, T : Activity>(
    private val layoutId: Int,
    activity: T? = null,
    owner: LifecycleOwner? = null,
    vm: VM? = null,
    consumer: ((VM) -> Unit)? = null
) : KoinComponent {
    /**
     * Held weakly so the delegate does not keep the activity alive; the activity getter yields
     * null once it has been collected.
     */
    private val activityRef = WeakReference(activity)
    protected val activity: T?
        get() = activityRef.get()

    /**
     * Null when the activity is gone or is not a BaseActivity; baseWebActivity works the same way
     * for BaseWebActivity.
     */
    protected val baseActivity: BaseActivity?
        get() = activity as? BaseActivity
    protected val baseWebActivity: BaseWebActivity?
        get() = activity as? BaseWebActivity

    var viewModel: VM? = null
        private set
    var binding: VB? = null
        private set

    /**
     * Starts as NONE and is compared with each emitted theme, so an emission of NONE on its own
     * never inflates the layout.
     */
    private var themeType: ThemeType = ThemeType.NONE
    private var parent: ViewGroup? = null

    /**
     * Resolved from the Koin root scope when the delegate is constructed, so GlobalLiveData must
     * already be registered there.
     */
    protected var globalLiveData: GlobalLiveData? = getKoin().rootScope.get<GlobalLiveData>()
    private var themeTypeObserver: Observer<ThemeType>? = null

    init {
        if (vm != null && owner != null) {
            setupViewModel(owner, vm, consumer)
        }
    }

    open fun onSetupViewModel(owner: LifecycleOwner) = Unit
    open fun onStartViewModel(owner: LifecycleOwner) = Unit
    open fun onResumeViewModel(owner: LifecycleOwner) = Unit
    open fun onPauseViewModel(owner: LifecycleOwner) = Unit
    open fun onStopViewModel(owner: LifecycleOwner) = Unit
    open fun onDestroyViewModel(owner: LifecycleOwner) = Unit

    open fun onCreateBinding(owner: LifecycleOwner) = Unit
    open fun onDestroyBinding(owner: LifecycleOwner) = Unit

    /**
     * If the owner is already past CREATED, the lifecycle registry replays ON_START and ON_RESUME
     * to the new observer, so the start and resume hooks still run. The consumer is invoked last,
     * after onSetupViewModel and registration.
     */
    fun setupViewModel(owner: LifecycleOwner, vm: VM, consumer: ((VM) -> Unit)? = null) {
        this.viewModel = vm
        onSetupViewModel(owner)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        this@BaseDelegate.onStartViewModel(source)
                    }
                    Lifecycle.Event.ON_RESUME -> {
                        this@BaseDelegate.onResumeViewModel(source)
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        this@BaseDelegate.onPauseViewModel(source)
                    }
                    Lifecycle.Event.ON_STOP -> {
                        this@BaseDelegate.onStopViewModel(source)
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        this@BaseDelegate.onDestroyViewModel(source)
                        this@BaseDelegate.viewModel = null
                        // The observer removes itself, so a destroyed owner keeps no reference to
                        // this delegate.
                        source.lifecycle.removeObserver(this)
                    }
                    else -> Unit
                }
            }
        })
        consumer?.invoke(vm)
    }

    fun setupBinding(owner: LifecycleOwner, container: ViewGroup?) {
        parent = container
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // A fresh observer is made on each start; when LiveData activates it, the
                    // current value is delivered, and the stored themeType stops a rebuild if the
                    // theme is unchanged since the last stop.
                    Lifecycle.Event.ON_START -> {
                        // Rebuild the binding whenever the theme changes
                        themeTypeObserver = Observer<ThemeType> { type ->
                            if (themeType != type) {
                                themeType = type
                                createBinding(source)
                            }
                        }
                        themeTypeObserver?.let { globalLiveData?.getThemeTypeChange()?.observe(source, it) }
                    }
                    Lifecycle.Event.ON_STOP -> {
                        // Removing the observer at stop means theme changes made while stopped are
                        // applied on the next start.
                        themeTypeObserver?.let { globalLiveData?.getThemeTypeChange()?.removeObserver(it) }
                        themeTypeObserver = null
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        // Detaching the owner stops the binding from observing LiveData after the
                        // view is discarded.
                        binding?.let {
                            it.lifecycleOwner = null
                        }
                        // Called while binding is still set, so subclasses can release what they
                        // attached to it.
                        onDestroyBinding(owner)
                        binding = null
                        // Removes the inflated views from the container, which stays referenced by
                        // its own parent.
                        parent?.removeAllViews()
                        parent = null
                        viewModel = null
                        source.lifecycle.removeObserver(this)
                    }
                    else -> Unit
                }
            }
        })
    }

    /**
     * Does nothing until setupBinding has supplied a container. Old views are cleared first
     * because inflate attaches to the root, so each rebuild leaves exactly one copy of the layout.
     */
    private fun createBinding(owner: LifecycleOwner) {
        parent?.let { parent ->
            parent.removeAllViews()
            val binding = DataBindingUtil.inflate<VB>(LayoutInflater.from(parent.context), layoutId, parent, true)
            binding.lifecycleOwner = owner
            this.binding = binding
            // Runs after binding is set, so overrides can read binding directly.
            onCreateBinding(owner)
        }
    }
}
