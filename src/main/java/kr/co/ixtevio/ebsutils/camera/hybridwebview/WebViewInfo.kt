/*
 * Keeps bookkeeping for one web view: its name, its parent's name, weak references to the WebView,
 * tag and Lifecycle, back-key and reload flags, a queue of scripts held while paused, and event
 * tags. The companion builds unique names from one process-wide counter and a kind prefix, so
 * isPrimary and isHidden can classify a name by its prefix alone. Scripts from addPausedScript
 * come back in insertion order from getPausedScripts.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview

import android.annotation.SuppressLint
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Lifecycle

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kr.co.ixtevio.ebsutils.camera.constant.Constant

class WebViewInfo {

    companion object {
        const val LOGIN = "LOGIN"

        const val NO_NAME = ""
        /**
         * CURRENT is an alias of NO_NAME, so the two compare equal.
         */
        const val CURRENT = NO_NAME
        const val NO_PARENT = "NO_PARENT"

        private const val EMPTY_WEB_DATA = "<html><head></head><body>finish</body></html>"

        /**
         * Each dialog hook returns true, which claims the dialog so no native one is shown, then
         * settles the result on the main thread so the page's script can continue.
         */
        @SuppressLint("StaticFieldLeak")
        private val EMPTY_WEB_CHROME_CLIENT = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                // javascript alert
                GlobalScope.launch(Dispatchers.Main) {
                    result.cancel()
                }
                return true
            }

            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // javascript confirm
                GlobalScope.launch(Dispatchers.Main) {
                    // Cancelling makes the page's confirm() return false.
                    result.cancel()
                }
                return true
            }

            override fun onJsPrompt(
                view: WebView,
                url: String,
                message: String,
                defaultValue: String,
                result: JsPromptResult
            ): Boolean {
                // javascript prompt
                GlobalScope.launch(Dispatchers.Main) {
                    // The page's prompt() gets its own default value back as the answer.
                    result.confirm(defaultValue)
                }
                return true
            }
        }

        private val EMPTY_WEB_VIEW_CLIENT = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Once any page finishes loading, its history is dropped, so back navigation
                // cannot return to earlier pages.
                view.clearHistory()
            }
        }

        private const val PRIMARY = "PRIMARY"
        private const val PRIMARY_POSTFIX = "YRAMIRP"

        private const val POPUP_PREFIX = "P"
        private const val POPUP_POSTFIX = "-"

        private const val HIDDEN = "HIDDEN"
        private const val HIDDEN_POSTFIX = "NEDDIH"

        /**
         * This counter is shared by all three name kinds, and getAndIncrement yields 0, 1, 2 and
         * so on. For example, the first getPrimaryName() gives "PRIMARY0YRAMIRP" and a later
         * getPopupName() gives "P1-", so names stay unique across kinds within the process.
         */
        private val atomicLong = AtomicLong(0L)
        private fun getTimestamp() = atomicLong.getAndIncrement().toString()

        fun getPrimaryName(isMainScreen: Boolean = false): String {
            // With isMainScreen set, the bare prefix is returned, which is the same on every call
            // rather than unique.
            return if (isMainScreen) PRIMARY else "$PRIMARY${getTimestamp()}$PRIMARY_POSTFIX"
        }

        fun isPrimary(name: String): Boolean {
            // The prefix check matches both the bare main-screen name and the counter-numbered
            // form.
            return name.startsWith(PRIMARY)
        }

        fun getHiddenName(isMainScreen: Boolean = false): String {
            return if (isMainScreen) HIDDEN else "$HIDDEN${getTimestamp()}$HIDDEN_POSTFIX"
        }

        fun isHidden(name: String): Boolean {
            return name.startsWith(HIDDEN)
        }

        fun getPopupName(): String {
            // 팝업 webTag 고유넘버
            return "$POPUP_PREFIX${getTimestamp()}$POPUP_POSTFIX"
        }
    }

    /**
     * Weak references keep this holder from holding these objects alive, so the getters can return
     * null once they are collected.
     */
    private val webViewRef: WeakReference<WebView?>
    private val viewTagRef: WeakReference<WebViewTag?>
    private val lifecycleRef: WeakReference<Lifecycle?>
    val webView get() = webViewRef.get()
    val viewTag get() = viewTagRef.get()
    val lifecycle get() = lifecycleRef.get()
    val name: String
    val parent: String

    var backBackKeyEnable = true
    var closeWhenBackKey = false
    var parentReloadWhenClose = false
    var loginReload = true
    var backEvalScript = ""

    private val pausedScripts = mutableListOf<String>()
    /**
     * The field is nullable so that dispose can drop it. It starts as an empty mutable map, but
     * only a read-only Map is exposed, and only this class can replace it.
     */
    var eventTags: Map<String, String>? = mutableMapOf()
        private set

    constructor(name: String, parent: String) {
        this.name = name
        this.parent = parent
        // These references start out null, so webView, viewTag and lifecycle always read null for
        // objects built this way.
        webViewRef = WeakReference(null as? WebView)
        viewTagRef = WeakReference(null as? WebViewTag)
        lifecycleRef = WeakReference(null as? Lifecycle)
    }

    constructor(name: String, parent: String, webView: WebView, viewTag: WebViewTag, lifecycle: Lifecycle) {
        this.name = name
        this.parent = parent
        webViewRef = WeakReference(webView)
        viewTagRef = WeakReference(viewTag)
        lifecycleRef = WeakReference(lifecycle)

        // A failure while writing the name into the tag is logged, and construction still
        // completes.
        try {
            viewTag.name = name
        } catch (e: Exception) {
            Constant.logException("whenDebugMode", e)
        }
    }

    /**
     * The webViewRef is left intact, so webView may still be read after dispose.
     */
    fun dispose() {
        clearPausedScripts()
        eventTags = null
        viewTagRef.clear()
        lifecycleRef.clear()
    }

    fun hasPausedScript(): Boolean {
        return pausedScripts.isNotEmpty()
    }

    fun addPausedScript(script: String) {
        pausedScripts.add(script)
    }

    fun getPausedScripts(clear: Boolean = false): List<String> {
        // A copy is taken before any clearing, so the caller's list is unaffected. For example,
        // with a queue of [a, b], getPausedScripts(true) returns [a, b] and leaves the queue
        // empty, while the default call leaves the queue as it is.
        return mutableListOf<String>().apply {
            addAll(pausedScripts)
        }.apply {
            if (clear) pausedScripts.clear()
        }
    }

    fun clearPausedScripts() {
        pausedScripts.clear()
    }
}
