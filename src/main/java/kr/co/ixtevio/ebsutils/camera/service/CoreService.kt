/*
 * Keeps app-wide service state: it turns HTTP calls into typed response objects and stores
 * settings as wrapped strings in SharedPreferences. fetchApi and fetchOldApi run a suspend block
 * and pass its Retrofit Response through a binder factory, so failures come back as response
 * objects rather than thrown exceptions. Preference writes go first into an in-memory map and are
 * then flushed to disk on the main dispatcher. Reads check that map before disk, so a value that
 * was just written is already visible. destroy resets the lifecycle, the coroutine job, the
 * cookies and the API clients.
 */
package kr.co.ixtevio.ebsutils.camera.service

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.tickaroo.tikxml.TikXml
import java.io.File
import java.net.CookieManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kr.co.ixtevio.ebsutils.camera.constant.Constant
import kr.co.ixtevio.ebsutils.camera.constant.DataNetworkType
import kr.co.ixtevio.ebsutils.camera.constant.ThemeType
import kr.co.ixtevio.ebsutils.camera.httpapi.BaseResponseBinder
import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw
import kr.co.ixtevio.ebsutils.camera.httpapiraw.pmcheck.RawPmCheck
import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseResponse
import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.PmCheck
import kr.co.ixtevio.ebsutils.camera.util.ContextUtils
import okio.buffer
import okio.source
import org.koin.core.KoinComponent
import org.koin.core.get
import retrofit2.HttpException
import retrofit2.Response

class CoreService : LifecycleOwner, CoroutineScope, KoinComponent {

    companion object {
        private const val TAG = "CoreService"
        private const val USE_ENCRYPT = false
        /**
         * getDownloadPath falls back to this path when the stored path is blank; it stays empty
         * until something assigns it.
         */
        var defaultDownloadPath = ""
    }

    private var lifecycleRegistry = LifecycleRegistry(this)
    private var job = Job()
    private val context = get<Context>()
    private val contextUtils = get<ContextUtils>()
    private var httpApi: HttpApi? = null
    private var _httpApi: HttpApi? = null
    private var oldHttpApi: OldHttpApi? = null
    private var _oldHttpApi: OldHttpApi? = null
    var cookieManager: CookieManager? = null
    /**
     * Holds pending writes keyed by the wrapped key; each entry is removed once the background
     * flush takes it.
     */
    private var prefsMap = ConcurrentHashMap<String, String>()
    /**
     * The file name is wrapped without the web prefix, giving "w_core_service_w".
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("core_service".encodeKey(false), Context.MODE_PRIVATE)

    var lastPmCheck: PmCheck.Response? = null
    var useFirstMainTabPage: Boolean = false

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Coroutines launched in this scope run on Main, and cancelling job in destroy cancels them
     * all.
     */
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.Main

    /**
     * The first read finds nothing stored, so it generates a random UUID and persists it; later
     * reads return that same value.
     */
    val uuid: String get() = getPrefsValue("KEY_UUID") { UUID.randomUUID().toString() }
    val uuid2: String get() = getPrefsValue("KEY_UUID2") { UUID.randomUUID().toString() }

    private suspend fun <T, R> fetchOldApi(
        binderFactory: () -> BaseResponseBinder<T, R>,
        klass: Class<R>,
        jobName: String? = null,
        block: suspend () -> Response<String>?
    ): T where T : BaseResponse<T, R>, R : BaseRaw {
        return try {
            beforeApiFetch(jobName)
            // A null from block (for example, no API client) returns a failure built from a
            // NullPointerException, and afterApiFetch is skipped.
            val response = block() ?: return binderFactory().fromException(NullPointerException("$jobName is null!"))
            afterApiFetch(jobName)
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    // Drop a leading byte order mark before parsing the XML
                    val cleanedBody = body.removePrefix("\uFEFF")
                    // With exceptionOnUnreadXml(false), unknown XML elements are skipped instead
                    // of failing; other parse errors land in the catch below.
                    val rawBody = TikXml.Builder().exceptionOnUnreadXml(false).build().read(cleanedBody.byteInputStream().source().buffer(), klass)
                    // Wraps the parsed object in a new Response that keeps the original raw
                    // response, so the binder sees the same status and headers.
                    val rawResponse = Response.success(rawBody, response.raw())
                    binderFactory().fromRaw(rawBody, rawResponse)
                }
            } else {
                binderFactory().fromHttpException(HttpException(response))
            } ?: binderFactory().fromException(NullPointerException("$jobName is null!"))
        } catch (e: Exception) {
            // Logging is guarded so that an error thrown while logging cannot replace the original
            // exception.
            try {
                Constant.logException(TAG, e)
            } catch (e1: Exception) {
                Constant.logException("whenDebugMode", e1)
            }
            if (e is HttpException) {
                binderFactory().fromHttpException(e)
            } else {
                binderFactory().fromException(e)
            }
        }
    }

    /**
     * Same flow as fetchOldApi, except that block already returns the typed body, so no XML
     * parsing is needed.
     */
    private suspend fun <T, R> fetchApi(
        binderFactory: () -> BaseResponseBinder<T, R>,
        jobName: String? = null,
        block: suspend () -> Response<R>?
    ): T where T : BaseResponse<T, R>, R : BaseRaw {
        return try {
            beforeApiFetch(jobName)
            val response = block() ?: return binderFactory().fromException(NullPointerException("$jobName is null!"))
            afterApiFetch(jobName)
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    binderFactory().fromRaw(body, response)
                }
            } else {
                binderFactory().fromHttpException(HttpException(response))
            } ?: binderFactory().fromException(NullPointerException("$jobName is null!"))
        } catch (e: Exception) {
            try {
                Constant.logException(TAG, e)
            } catch (e1: Exception) {
                Constant.logException("whenDebugMode", e1)
            }
            if (e is HttpException) {
                binderFactory().fromHttpException(e)
            } else {
                binderFactory().fromException(e)
            }
        }
    }

    // Hook run before each API call; currently does nothing
    private suspend fun beforeApiFetch(jobName: String?) {
    }

    // Hook run after each API call; currently does nothing
    private suspend fun afterApiFetch(jobName: String?) {
    }

    /**
     * The PmCheck companion serves as the binder factory; the request argument is not passed to
     * the block.
     */
    suspend fun fetchPmCheck(request: PmCheck.Request): PmCheck.Response = fetchOldApi(
        PmCheck,
        RawPmCheck::class.java,
        ::fetchPmCheck.name
    ) { oldHttpApi?.pmCheck() }

    fun create() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun destroy() {
        // Stepping down through CREATED before DESTROYED lets the registry dispatch the lifecycle
        // events in order.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        // A fresh registry and Job let this same instance be created and used again after destroy.
        lifecycleRegistry = LifecycleRegistry(this)
        job.cancel()
        job = Job()
        cookieManager?.cookieStore?.removeAll()
        cookieManager = null
        httpApi = null
        _httpApi = null
        oldHttpApi = null
        _oldHttpApi = null
    }

    private fun internalGetPrefsValue(secureKey: String): String? {
        // An empty string counts as absent, both in the pending map and on disk.
        val value = prefsMap[secureKey].takeIf { !it.isNullOrEmpty() } ?: prefs.getString(secureKey, null)
        val result = value.takeIf { !it.isNullOrEmpty() }
        // For example, "Oo_dark_oO" decodes to "dark".
        return result?.decodeValue()
    }

    private fun internalPutPrefsValues(secureKey: String, secureValue: String) {
        prefsMap[secureKey] = secureValue
        // For two quick writes to the same key, the first flush commits the newer value and the
        // second finds nothing to remove, so it skips the commit.
        GlobalScope.launch(Dispatchers.Main) {
            prefsMap.remove(secureKey)?.let { tempValue ->
                val editor = prefs.edit()
                editor.putString(secureKey, tempValue)
                // commit writes synchronously on the main thread.
                editor.commit()
            }
        }
    }

    /**
     * A stored value wins; otherwise defaultValue, or else supplier(), is persisted and returned,
     * so the fallback is computed only once per key.
     */
    fun getPrefsValue(key: String, defaultValue: String? = null, supplier: () -> String = { "" }): String {
        val secureKey = key.encodeKey(true)
        val value = internalGetPrefsValue(secureKey)
        if (value != null) {
            return value
        }
        val newValue = defaultValue ?: supplier()
        putPrefsValue(key, newValue)
        return newValue
    }

    fun putPrefsValue(key: String, value: String) {
        val secureKey = key.encodeKey(true)
        val secureValue = value.encodeValue()
        internalPutPrefsValues(secureKey, secureValue)
    }

    /**
     * Uses keys without the web prefix, so getPrefsValue and getPrefsValue2 keep separate entries
     * for the same key name.
     */
    fun getPrefsValue2(key: String, defaultValue: String? = null, supplier: () -> String = { "" }): String {
        val secureKey = key.encodeKey(false)
        val value = internalGetPrefsValue(secureKey)
        if (value != null) {
            return value
        }
        val newValue = defaultValue ?: supplier()
        putPrefsValue2(key, newValue)
        return newValue
    }

    fun putPrefsValue2(key: String, value: String) {
        val secureKey = key.encodeKey(false)
        val secureValue = value.encodeValue()
        internalPutPrefsValues(secureKey, secureValue)
    }

    /**
     * For example, "KEY_UUID" with useWebPath false becomes "w_KEY_UUID_w".
     */
    private fun String.encodeKey(useWebPath: Boolean = true): String =
        if (useWebPath) {
            "w_http://www.imgetch.co.kr$this" + "_w"
        } else {
            "w_$this" + "_w"
        }

    private fun String.encodeValue(): String {
        return "Oo_$this" + "_oO"
    }

    /**
     * Strips three characters from each end: "Oo_abc_oO" (length 9) gives substring(3, 6) = "abc",
     * while "Oo__oO" (length 6) gives "".
     */
    private fun String.decodeValue(): String {
        return when (length > 6) {
            true -> substring(3, length - 3)
            false -> ""
        }
    }

    /**
     * An unknown or missing theme is replaced by LIGHT, which is also written back so later reads
     * find it.
     */
    fun getThemeType() = ThemeType.fromRaw(getPrefsValue("KEY_SETTING_THEME"))
        .let { if (it == ThemeType.NONE) { putPrefsValue("KEY_SETTING_THEME", ThemeType.LIGHT.raw); ThemeType.LIGHT } else it }

    /**
     * An unknown or missing network setting defaults to WIFI and is persisted in the same way.
     */
    fun getDataNetworkType() = DataNetworkType.fromRaw(getPrefsValue("KEY_SETTING_DATA_NETWORK"))
        .let { if (it == DataNetworkType.NONE) { putPrefsValue("KEY_SETTING_DATA_NETWORK", DataNetworkType.WIFI.raw); DataNetworkType.WIFI } else it }

    /**
     * A blank stored path is replaced by defaultDownloadPath, which is then stored.
     */
    fun getDownloadPath() = getPrefsValue("KEY_SETTING_DOWNLOAD_PATH")
        .ifBlank { putPrefsValue("KEY_SETTING_DOWNLOAD_PATH", defaultDownloadPath); defaultDownloadPath }

    /**
     * getExternalFilesDir can return null when external storage is unavailable, so the code falls
     * back to a Downloads folder under internal storage.
     */
    fun getBaseDownloadPath() =
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
            ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS).absolutePath
}
