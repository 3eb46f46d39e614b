/*
 * Base activity that splits creation and destruction into before, do and after hooks, and fails
 * fast with an IllegalStateException when an override skips its super call. An instance that is an
 * OnExternalIntentListener and is not the task root re-launches itself in a fresh task and skips
 * its own hooks. Back presses enter through an AndroidX callback registered in beforeCreate, which
 * forwards to the custom OnBackPressedEventDispatcher and falls back to onBackPressed when that
 * returns anything other than true. Two main-thread coroutine scopes drive the permission dialogs,
 * the popup lock and the back fallback, and afterDestroy cancels both. The class also
 * reference-counts a progress dialog and routes URLs to a Custom Tab, an external app or an app
 * scheme.
 */
package kr.co.ixtevio.ebsutils.camera

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.PermissionChecker
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import com.garsaza.common.model.PermissionResult
import com.garsaza.coroutinespermission.PermissionManager
import java.io.UnsupportedEncodingException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.yield
import kr.co.ixtevio.ebsutils.R
import kr.co.ixtevio.ebsutils.camera.constant.Constant
import kr.co.ixtevio.ebsutils.camera.constant.ThemeType
import timber.log.Timber

/**
 * The constructor flags are read once, during construction or in the create hooks.
 * killWhenChangeBottomTab decides whether killWhenTabTypeChange exists at all,
 * finishWhenFirstBackPressed false installs the two-press exit, and useDefaultOrientation lets
 * beforeCreate lock the orientation.
 */
abstract class BaseActivity(
    protected val finishWhenFirstBackPressed: Boolean = true,
    protected val killWhenChangeBottomTab: Boolean = true,
    protected val useDefaultOrientation: Boolean = true,
    protected val lightThemeId: Int = R.style.EbsiTheme_Light,
    protected val darkThemeId: Int = R.style.EbsiTheme_Dark,
    protected val changeStatusBarColorWhenThemeChanged: Boolean = true
) : AppCompatActivity(), OnBackPressedEventDispatcherOwner {

    companion object {
        private const val TAG = "BaseActivity"
    }

    /**
     * This is true only on the relaunch path in onCreate. While it is set, the lifecycle overrides
     * call super and nothing else, and onDestroy runs none of the destroy hooks.
     */
    private var skipActivityLifeCycle = false

    /**
     * Each of these call flags is set to false just before its hook runs and checked just after
     * it. If an override returns without calling super, the flag stays false and the matching
     * exception is thrown.
     */
    private var beforeCreateCalled: Boolean = false

    private var doCreateCalled: Boolean = false

    private var afterCreateCalled: Boolean = false

    private var backPressedCallback: OnBackPressedCallback? = null

    private var twiceBackPressFinishCallback: OnBackPressedEventCallback? = null

    private var beforeDestroyCalled: Boolean = false

    private var doDestroyCalled: Boolean = false

    private var progressDialog: ProgressDialog? = null

    private var afterDestroyCalled: Boolean = false

    /**
     * afterDestroy cancels this job last. That stops any pending back-press fallback, permission
     * flow or popup-lock release launched in baseActivityScope.
     */
    val baseActivityJob: CompletableJob = Job()
    val baseActivityScope: CoroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + baseActivityJob
    }

    /**
     * The scope getter below reads this property on every access. So after updateBaseDialogJob
     * swaps the job, new launches attach to the fresh job while the old coroutines are already
     * cancelled.
     */
    var baseDialogJob: CompletableJob = Job()
        private set
    val baseDialogScope: CoroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + baseDialogJob
    }

    /**
     * This cancels every coroutine started in baseDialogScope before replacing the job.
     * beforeCreate calls it so each creation starts with no dialog coroutines left over.
     */
    protected fun updateBaseDialogJob() {
        baseDialogJob.cancel()
        baseDialogJob = Job()
    }

    /**
     * The lambda calls doFinish and reports the press as handled. afterDestroy sets this field to
     * null.
     */
    private var _onBackPressedEventDispatcher: OnBackPressedEventDispatcher? = OnBackPressedEventDispatcher {
        doFinish()
        return@OnBackPressedEventDispatcher true
    }

    /**
     * The !! means any access after afterDestroy throws a NullPointerException instead of
     * returning null.
     */
    override fun getOnBackPressedEventDispatcher(): OnBackPressedEventDispatcher = _onBackPressedEventDispatcher!!

    protected var showDim: Boolean = false

    protected var dimControl: View? = null

    protected var enterThemeMode: ThemeType = ThemeType.NONE

    /**
     * This is created only when killWhenChangeBottomTab is true, and doDestroy sets it back to
     * null.
     */
    protected var killWhenTabTypeChange: MediatorLiveData<Boolean>? = if (killWhenChangeBottomTab) MediatorLiveData() else null

    private var themeType: ThemeType = ThemeType.NONE

    /**
     * onStop removes this field's observers, and doDestroy sets the field to null, so any later
     * access must go through ?.
     */
    private var themeTypeChange: MediatorLiveData<ThemeType>? = MediatorLiveData()

    val uiViewModelProvider: ViewModelProvider by lazy {
        ViewModelProvider(this)
    }

    private var contextThemeType: ThemeType = ThemeType.NONE

    /**
     * This only builds the exception, and the caller throws it. The format string has only %s, so
     * the Korean locale does not change the text.
     */
    private fun throwSuperNotCalledException(name: String): IllegalStateException {
        return IllegalStateException(String.format(Locale.KOREA, "Activity %s did not call through to super %s", this::class.java.simpleName, name))
    }

    /**
     * This runs before super.onCreate, so orientation, context theme and the back callback are in
     * place before the framework restores state. Overrides must call super, or onCreate throws.
     */
    protected open fun beforeCreate(savedInstanceState: Bundle?) {
        beforeCreateCalled = true
        // R.bool.is_phone picks the lock: phones get portrait and other devices get user-rotatable
        // landscape.
        if (useDefaultOrientation) {
            requestedOrientation =
                if (resources.getBoolean(R.bool.is_phone)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        }
        updateContextTheme()
        showDim = false
        updateBaseDialogJob()
        // When the custom dispatcher returns false, or null because it is gone, the callback
        // removes itself first. Without that, the onBackPressed call below would reach this same
        // callback again and loop. The yield lets the current dispatch finish before the press is
        // replayed to the next handler or to the default finish.
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (onBackPressedEventDispatcher?.onBackPressed() != true) {
                    remove()
                    baseActivityScope.launch {
                        yield()
                        onBackPressed()
                    }
                }
            }
        }.let {
            onBackPressedDispatcher.addCallback(it)
            backPressedCallback = it
        }
    }

    /**
     * With finishWhenFirstBackPressed false, the first press only arms a 3000 ms window and is
     * consumed. For example, a press at t=10000 sets the deadline to 13000 and returns true. A
     * press at 11500 falls inside the window, so it calls onTwiceBackPressed and returns false,
     * leaving the press to the dispatcher's other handling. A press at 14000 just re-arms the
     * window.
     */
    protected open fun doCreate(savedInstanceState: Bundle?) {
        doCreateCalled = true
        if (!finishWhenFirstBackPressed) {
            object : OnBackPressedEventCallback(true) {
                /**
                 * The timestamp starts 3000 ms in the past, so the very first press can never
                 * count as the second press.
                 */
                private var finishWhenBackPress = System.currentTimeMillis() - 3000
                override fun handleOnBackPressed(): Boolean {
                    val now = System.currentTimeMillis()
                    if (finishWhenBackPress > now) {
                        onTwiceBackPressed()
                    } else {
                        finishWhenBackPress = now + 3000
                        return true
                    }
                    return false
                }
            }.let {
                onBackPressedEventDispatcher?.addCallback(it)
                twiceBackPressFinishCallback = it
            }
        }
    }

    protected open fun afterCreate(savedInstanceState: Bundle?) {
        afterCreateCalled = true
    }

    /**
     * This is final so the order cannot change: beforeCreate, then super.onCreate, then
     * fixFontScale, then doCreate, then afterCreate. Subclasses customise creation through the
     * hooks only.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        try { Timber.tag(TAG).d("onCreate ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        if (this !is OnExternalIntentListener) {
            skipActivityLifeCycle = false
        } else {
            try { Timber.tag(TAG).d("onCreate 1") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
            // The framework requires super.onCreate even on this path. The activity then finishes
            // through doFinish and restarts a copy of its own intent, with its action, data and
            // extras, in a new, separate task. It returns before any hook runs.
            if (!isTaskRoot) {
                try { Timber.tag(TAG).d("onCreate 2") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
                skipActivityLifeCycle = true
                super.onCreate(savedInstanceState)
                doFinish()
                Intent(intent).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                }.also {
                    startActivity(it)
                }
                return
            } else {
                try { Timber.tag(TAG).d("onCreate 3") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
                skipActivityLifeCycle = false
            }
        }

        beforeCreateCalled = false
        beforeCreate(savedInstanceState)
        if (!beforeCreateCalled) throw throwSuperNotCalledException("beforeCreate")

        super.onCreate(savedInstanceState)

        fixFontScale()

        doCreateCalled = false
        doCreate(savedInstanceState)
        if (!doCreateCalled) throw throwSuperNotCalledException("doCreate")

        afterCreateCalled = false
        afterCreate(savedInstanceState)
        if (!afterCreateCalled) throw throwSuperNotCalledException("afterCreate")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        if (skipActivityLifeCycle) {
            super.onPostCreate(savedInstanceState)
            return
        }
        super.onPostCreate(savedInstanceState)
    }

    override fun onRestart() {
        try { Timber.tag(TAG).d("onRestart ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onRestart()
    }

    /**
     * onStart consumes this parked permission request. Once onStart has run, the four fields are
     * cleared, so a stored continuation is picked up there at most once.
     */
    private var nowPermissionContinuation: Continuation<List<String>>? = null
    private var nowPermissionList: List<String>? = null
    private var nowPermissionNotGrantMessage: String? = null
    private var nowPermissionWarningMessage: String? = null
    override fun onStart() {
        if (skipActivityLifeCycle) {
            super.onStart()
            return
        }

        try { Timber.tag(TAG).d("onStart ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onStart()

        updateContextTheme()

        when {
            // A null or empty list resumes the caller with an empty list, meaning nothing is
            // denied. Otherwise the dialog flow is restarted, but only when the list and both
            // messages are all non-null.
            nowPermissionList.isNullOrEmpty() -> nowPermissionContinuation?.resume(emptyList())
            else -> nowPermissionContinuation?.let { continuation ->
                val permissionList = nowPermissionList
                val notGrantMessage = nowPermissionNotGrantMessage
                val warningMessage = nowPermissionWarningMessage
                when {
                    permissionList != null && notGrantMessage != null && warningMessage != null -> {
                        baseActivityScope.launch {
                            processPermission(continuation, permissionList, notGrantMessage, warningMessage)
                        }
                    }
                }
            }
        }
        nowPermissionContinuation = null
        nowPermissionList = null
        nowPermissionNotGrantMessage = null
        nowPermissionWarningMessage = null
    }

    override fun onResume() {
        if (skipActivityLifeCycle) {
            super.onResume()
            return
        }
        try { Timber.tag(TAG).d("onResume ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onResume()
    }

    override fun onPostResume() {
        if (skipActivityLifeCycle) {
            super.onPostResume()
            return
        }
        super.onPostResume()
    }

    override fun onUserInteraction() {
        try { Timber.tag(TAG).d("onUserInteraction ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onUserInteraction()
    }

    override fun onUserLeaveHint() {
        try { Timber.tag(TAG).d("onUserLeaveHint ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onUserLeaveHint()
    }

    override fun onPause() {
        if (skipActivityLifeCycle) {
            super.onPause()
            return
        }
        try { Timber.tag(TAG).d("onPause ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onPause()
        // Passing 0 for both animations removes the transition animation whenever this activity
        // pauses.
        overridePendingTransition(0, 0)
    }

    override fun onStop() {
        if (skipActivityLifeCycle) {
            super.onStop()
            return
        }
        themeTypeChange?.removeObservers(this)
        super.onStop()
    }

    /**
     * doDestroy releases view references, dismisses the progress dialog and removes the custom
     * back callbacks. afterDestroy runs after super.onDestroy, drops the dispatcher and the
     * AndroidX callback, and cancels both coroutine jobs.
     */
    protected open fun beforeDestroy() {
        beforeDestroyCalled = true
    }

    protected open fun doDestroy() {
        doDestroyCalled = true
        killWhenTabTypeChange = null
        themeTypeChange = null
        progressDialog?.dismiss()
        progressDialog = null
        showDim = false
        dimControl = null
        dimBackPressedEventCallback?.remove()
        dimBackPressedEventCallback = null
        twiceBackPressFinishCallback?.remove()
        twiceBackPressFinishCallback = null
    }

    protected open fun afterDestroy() {
        afterDestroyCalled = true
        _onBackPressedEventDispatcher = null
        backPressedCallback?.remove()
        backPressedCallback = null
        baseDialogJob.cancel()
        baseActivityJob.cancel()
    }

    /**
     * super.onDestroy sits inside try, so an exception from the framework is printed and
     * afterDestroy still runs and cancels the scopes.
     */
    final override fun onDestroy() {
        if (skipActivityLifeCycle) {
            super.onDestroy()
            return
        }
        try { Timber.tag(TAG).d("onDestroy ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        beforeDestroyCalled = false
        beforeDestroy()
        if (!beforeDestroyCalled) throw throwSuperNotCalledException("beforeDestroy")

        doDestroyCalled = false
        doDestroy()
        if (!doDestroyCalled) throw throwSuperNotCalledException("doDestroy")

        try { super.onDestroy() } catch (e: Exception) { e.printStackTrace() }

        afterDestroyCalled = false
        afterDestroy()
        if (!afterDestroyCalled) throw throwSuperNotCalledException("afterDestroy")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        try { Timber.tag(TAG).d("onSaveInstanceState ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try { Timber.tag(TAG).d("onRestoreInstanceState ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try { Timber.tag(TAG).d("onActivityResult ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        try { Timber.tag(TAG).d("onActivityReenter ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onActivityReenter(resultCode, data)
    }

    override fun onAttachedToWindow() {
        try { Timber.tag(TAG).d("onAttachedToWindow ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        try { Timber.tag(TAG).d("onDetachedFromWindow ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onDetachedFromWindow()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        try { Timber.tag(TAG).d("onMultiWindowModeChanged ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        try { Timber.tag(TAG).d("onPictureInPictureModeChanged ${javaClass.simpleName}") } catch (e: Exception) { Constant.logException("whenDebugMode", e) }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    /**
     * An exception from the default back handling is caught and handed to Constant.logException,
     * so it is not propagated.
     */
    override fun onBackPressed() {
        try {
            Timber.tag(TAG).d("onBackPressed ${javaClass.simpleName}")
            super.onBackPressed()
        } catch (e: Exception) {
            Constant.logException("whenDebugMode", e)
        }
    }

    /**
     * This re-runs the same font-scale step as onCreate on every configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fixFontScale()
    }

    /**
     * Both the custom dispatcher's lambda and the relaunch path in onCreate finish through this
     * method, so an override changes both.
     */
    open fun doFinish() {
        finish()
    }

    val popupLock: AtomicBoolean = AtomicBoolean(false)

    /**
     * compareAndSet lets only one caller through until the lock is released. That caller's action
     * runs right away, and a coroutine clears the lock 100 ms later. For example, two taps 50 ms
     * apart run the action once, and the second tap returns false without running it.
     */
    fun checkPopupLock(action: () -> Unit = {}): Boolean {
        if (popupLock.compareAndSet(false, true)) {
            action()
            baseActivityScope.launch {
                delay(100L)
                popupLock.lazySet(false)
            }
        } else {
            return false
        }
        return true
    }

    /**
     * This holds the keys of callers that still want the progress dialog. Because it is a set,
     * showing twice with the same key and hiding once removes that key.
     */
    private val progressKeySet = mutableSetOf<Any>()

    /**
     * A dialog is created and shown only when none exists. It cannot be cancelled by back or an
     * outside touch, so only hideProgressDialog dismisses it.
     */
    protected fun showProgressDialog(key: Any) {
        progressKeySet.add(key)
        progressDialog = progressDialog ?: ProgressDialog(this@BaseActivity).also {
            it.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.setMessage("작업중입니다.")
            it.show()
        }
    }

    /**
     * The dialog is dismissed only when the last key is removed. Removing a key that was never
     * added still dismisses the dialog if the set is empty.
     */
    protected fun hideProgressDialog(key: Any) {
        progressKeySet.remove(key)
        if (progressKeySet.isEmpty()) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * This suspends until processPermission resumes it with the permissions still denied, where an
     * empty list means all were granted. The work is launched in baseActivityScope, so it stops if
     * the activity is destroyed.
     */
    protected suspend fun requestPermission(permissionList: List<String>, notGrantMessage: String = "", waringMessage: String = ""): List<String> {
        return suspendCancellableCoroutine { continuation ->
            baseActivityScope.launch {
                processPermission(continuation, permissionList, notGrantMessage, waringMessage)
            }
        }
    }

    /**
     * Trace: when something is still denied but not permanently, a confirm with notGrantMessage
     * appears, and a positive answer requests again. Otherwise the flow goes to a settings confirm
     * with warningMessage, where a positive answer after a non-permanent denial requests again and
     * every other outcome resumes with the denied list. On a permanent denial an alert appears
     * first, and both answers to the settings confirm resume with the denied list.
     */
    protected suspend fun processPermission(continuation: Continuation<List<String>>, permissionList: List<String>, notGrantMessage: String = "", warningMessage: String = "") {
        val requestResult: Pair<List<String>, Boolean> = internalRequestPermission(continuation, permissionList)
        when {
            requestResult.first.isEmpty() -> continuation.resume(requestResult.first)
            else -> {
                when (requestResult.second) {
                    false -> when (showConfirmDialog(notGrantMessage)) {
                        AlertDialogPositiveResult -> {
                            processPermission(continuation, permissionList, notGrantMessage, warningMessage)
                            return
                        }
                        else -> {}
                    }
                    else -> showAlertDialog(notGrantMessage)
                }
                when (showConfirmDialog(warningMessage, "설정")) {
                    !is AlertDialogPositiveResult -> continuation.resume(requestResult.first)
                    else -> when (requestResult.second) {
                        true -> continuation.resume(requestResult.first)
                        else -> processPermission(continuation, permissionList, notGrantMessage, warningMessage)
                    }
                }
            }
        }
    }

    /**
     * This keeps, in input order, each permission whose PermissionChecker result is not
     * PERMISSION_GRANTED.
     */
    protected fun getNotGrantPermissionList(permissionList: List<String>): List<String> {
        return permissionList.mapNotNull {
            if (PermissionChecker.checkSelfPermission(this@BaseActivity, it) != PermissionChecker.PERMISSION_GRANTED) {
                it
            } else {
                null
            }
        }.toList()
    }

    /**
     * It returns the still-denied list paired with a flag that is true only for a permanent
     * denial, and it asks only for permissions not yet granted. Request code 12 is passed to
     * PermissionManager. Except for a full grant, every result re-reads the denied list with
     * checkSelfPermission, so partial grants are reflected.
     */
    protected suspend fun internalRequestPermission(continuation: Continuation<List<String>>, permissionList: List<String>): Pair<List<String>, Boolean> {
        return getNotGrantPermissionList(permissionList).let { notGrantPermissionList ->
            when {
                notGrantPermissionList.isEmpty() -> notGrantPermissionList to false
                else -> {
                    try {
                        with(PermissionManager.requestPermissions(this@BaseActivity, 12, *notGrantPermissionList.toTypedArray())) {
                            when (this) {
                                //권한 있을때
                                is PermissionResult.PermissionGranted -> listOf<String>() to false
                                // 권한 대화가 필요한 경우
                                is PermissionResult.ShowRational -> internalRequestPermission(continuation, getNotGrantPermissionList(permissionList))
                                // 권한을 영구적으로 거부할 경우 (다시 묻지 않기)
                                is PermissionResult.PermissionDeniedPermanently -> getNotGrantPermissionList(permissionList) to true
                                // 그외의 기타 권한 처리
                                else -> getNotGrantPermissionList(permissionList) to false
                            }
                        }
                    } catch (e: Exception) {
                        // A failing request is reported as a plain, non-permanent denial of
                        // everything still ungranted.
                        e.printStackTrace()
                        getNotGrantPermissionList(permissionList) to false
                    }
                }
            }
        }
    }

    open fun updateContextTheme() { }

    /**
     * This callback consumes every press it receives by returning true. doDestroy removes it and
     * sets it to null.
     */
    private var dimBackPressedEventCallback: OnBackPressedEventCallback? = object : OnBackPressedEventCallback(true) {
        override fun handleOnBackPressed(): Boolean = true
    }

    protected fun showDim(isShow: Boolean) { }

    fun applyThemeMode() { }

    protected open fun onTwiceBackPressed() { }

    // SSO pages open in a custom tab, everything else goes to an external app
    fun openExternal(url: String): Boolean =
        if (url.startsWith("http") && url.contains("sso.example")) openChromeTab(url) else openExternalApp(url)

    /**
     * A Custom Tab is launched with default settings. Any exception while building or launching it
     * falls back to openExternalApp, and that call's result is returned.
     */
    fun openChromeTab(url: String): Boolean {
        return try {
            CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
            true
        } catch (e: Exception) {
            openExternalApp(url)
        }
    }

    fun openExternalApp(url: String): Boolean = true

    @Throws(UnsupportedEncodingException::class)
    open fun openPopupWebViewActivity(url: String, parent: String? = null) {
        val scheme = (if (resources.getBoolean(R.bool.is_phone)) "ebsiapp://popup-web-view"
        else "ebsiapp://popup-web-view-table") + "?nextUrl=" + url.urlEncode
        openScheme(if (parent != null) "$scheme&parent=${parent.urlEncode}" else scheme)
    }

    fun openScheme(url: String): Boolean = false
    fun openOldScheme(url: String): Boolean = false

    /**
     * This accepts only the ebsiapp-external scheme and forwards its data query parameter, which
     * Uri decodes, to openExternal. It returns false for any other scheme, for a missing or blank
     * parameter, or when reading the parameter throws.
     */
    @Throws(UnsupportedEncodingException::class)
    fun openExternalScheme(url: String): Boolean {
        val uri = Uri.parse(url) ?: return false
        if (uri.scheme != "ebsiapp-external") return false
        val data = try {
            uri.getQueryParameter("data")
        } catch (e: Exception) {
            Timber.tag(TAG).e(e)
            null
        }
        if (data.isNullOrBlank()) return false
        return openExternal(data)
    }

    protected open fun onThemeChange(oldThemeType: ThemeType, newThemeType: ThemeType) { }

    fun actionWithNotPmCheck(showAlert: Boolean, action: () -> Unit = {}) { }
}
