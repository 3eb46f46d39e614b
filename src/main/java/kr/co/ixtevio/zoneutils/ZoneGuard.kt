/*
 * Runs the app's device checks: root detection, a repeating scan of installed packages against a
 * list of guard items fetched over HTTP and cached as JSON in an INI entry, and watching for HDMI
 * or wireless display output. start picks between these paths. Network and scan results reach
 * detectRootingProcess through getGuardItems's callback. Miracast watching lives in one
 * companion-held ZoneGuard instance, whose receiver and MediaRouter fields are filled by the start
 * methods and released by the stop methods. Every event from start is posted to the main thread as
 * a (kind, detail, title) triple; disableScreenCapture toggles FLAG_SECURE separately.
 */
package kr.co.ixtevio.zoneutils

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.media.MediaRouter
import android.util.Log
import android.view.WindowManager
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ZoneGuard {
    companion object {
        //region Preventing Rooting 처리
        fun start(context: Context, sProcessURL: String, nIntervalTime:Long, callback: (String, String, String)->Unit) {
            // A rooted device reports only "Rooting" and starts neither the package scan nor
            // display watching.
            if(isRooted()) {
                GlobalScope.launch(Dispatchers.Main) {
                    callback("Rooting", "", "")
                }
            }
            else {
                detectRootingProcess(context, sProcessURL, nIntervalTime) { sCMD: String, sTitle: String ->
                    GlobalScope.launch(Dispatchers.Main) {
                        callback("Process", sCMD, sTitle)
                    }
                }

                startDetectMiracast(context) { sMirror ->
                    GlobalScope.launch(Dispatchers.Main) {
                        callback("Miracast", sMirror, "")
                    }
                }
            }
        }

        /**
         * Stops only the display watching; a package scan already running keeps looping until it
         * finds a match.
         */
        fun stop() {
            stopDetectMiracast()
        }

        fun isRooted(): Boolean {
            return ZoneGuardJ.isRooted() || ZoneGuardJ.isRootingFile()
        }

        fun detectRootingProcess(
            applicationContext: Context,
            sURL: String,
            lCheckIntervalTime:Long,
            callback: (sCMD:String, sTitle:String) -> Unit
        ) {
            // The fetch result, including its error code, is handed on once; later passes of the
            // scan reuse it and do not fetch again.
            getGuardItems(applicationContext, sURL) { nError: Int, zoneGuardItems ->
                detectRootingProcess(applicationContext, lCheckIntervalTime, callback, nError, zoneGuardItems)
            }
        }

        fun detectRootingProcess(
            applicationContext: Context,
            lCheckIntervalTime: Long,
            callback: (sCMD:String, sTitle:String) -> Unit,
            nError: Int,
            zoneGuardItems: ZoneGuardItems?
        ) {
            // Each pass runs in a new GlobalScope coroutine, so nothing cancels the loop.
            GlobalScope.launch {
                // 설정 파일(*.ini)에 저장된 값
                val sGuardInfo = ZoneSystem.readINI(applicationContext, "ZoneGUARD", "")
                var zoneGuardInfos = if(sGuardInfo != "") Gson().fromJson(sGuardInfo, ZoneGuardItems::class.java) else null
                var bSave = false

                // A failed fetch with no cached list leaves nothing to check, so the scan ends
                // here for good.
                if(nError != 0 && sGuardInfo == "") {
                    return@launch
                }

                // With no cache, the fetched list is used and persisted; with both present, the
                // fetched list wins only when checkVersion returns false for (fetched, cached). A
                // successful response with a null body leaves the cache in use.
                if(zoneGuardInfos == null) {
                    if(zoneGuardItems == null) {
                        return@launch
                    }
                    zoneGuardInfos = zoneGuardItems
                    bSave = true
                }
                else if(nError == 0 && zoneGuardItems != null) {
                    val bNewVersion = !ZoneSystem.checkVersion(zoneGuardItems.version, zoneGuardInfos.version)
                    if(bNewVersion) {
                        zoneGuardInfos = zoneGuardItems
                        bSave = bNewVersion
                    }
                }

                if (bSave) {
                    // Serializes zoneGuardItems rather than zoneGuardInfos; on both paths that set
                    // bSave the two refer to the same object.
                    val sTemp = Gson().toJson(zoneGuardItems)
                    ZoneSystem.writeINI(applicationContext, "ZoneGUARD", sTemp)
                }

                zoneGuardInfos?.run {
                    val packageList = ZoneSystem.installedPackagesList(applicationContext)

                    packageList.forEach { info ->
                        if (items != null) {
                            items!!.forEach {
                                // Only entries with os "android" and mode "install" are checked.
                                // Matching is a case-insensitive substring test, e.g. an item
                                // named "Tool" matches the package "com.foo.tool".
                                if (it.os == "android" && it.mode == "install") {
                                    if (info.packageName
                                            .lowercase(Locale.ROOT)
                                            .indexOf(it.name.lowercase(Locale.ROOT)) >= 0
                                    ) {
                                        GlobalScope.launch(Dispatchers.Main) {
                                            callback(it.name, it.title)
                                        }
                                        // Returns from the whole coroutine, so after the first
                                        // match no further packages are checked and no next pass
                                        // is scheduled.
                                        return@launch
                                    }
                                }
                            }
                        }
                    }
                }

                // The recursive call is made only when no match was found. The cached INI entry is
                // read again on every pass.
                delay(lCheckIntervalTime)
                detectRootingProcess(
                    applicationContext,
                    lCheckIntervalTime,
                    callback,
                    nError,
                    zoneGuardItems
                )
            }
        }

        fun getGuardItems(
            applicationContext: Context,
            sURL: String,
            callback: (error: Int,zoneGuardItems: ZoneGuardItems?) -> Unit) {
            // An empty URL reports error -2 at once; a network failure reports -1; any response
            // reports 0, even when the body is null.
            if (sURL == "") {
                callback(-2,null)

                return
            }

            var sNewURL = sURL
            if(sNewURL.indexOf("?") < 0) {
                sNewURL = "${sURL}?"
            }
            sNewURL = "${sNewURL}&date=${ZoneSystem.getTickCount()}"

            val url = URL(sNewURL)
            // Retrofit needs a base URL, and the request below passes only url.path, which is
            // resolved against it.
            val sBaseURL = ZoneString.baseURL(sNewURL)

            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            val retrofit = Retrofit.Builder()
                .baseUrl(sBaseURL)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()

            val api = retrofit.create(ZoneGuardService::class.java)

            api.get(url.path).enqueue(object: Callback<ZoneGuardItems?> {
                override fun onFailure(call: Call<ZoneGuardItems?>?, t: Throwable?) {
                    Log.v("retrofit", "call failed")

                    callback(-1,null)
                }

                override fun onResponse(
                    call: Call<ZoneGuardItems?>?,
                    response: Response<ZoneGuardItems?>?) {
                    val zoneGuardItems = response?.body()

                    callback(0, zoneGuardItems)
                }
            })
        }
        //endregion Preventing Rooting 처리

        //region Detect Miracast 처리
        var _ZoneGuardDetectMiracast:ZoneGuard? = null

        /**
         * Keeps at most one watcher; returns false without registering anything when one already
         * exists.
         */
        fun startDetectMiracast(context: Context, callback: (String) -> Unit): Boolean {
            if (_ZoneGuardDetectMiracast != null) {
                return false
            }

            _ZoneGuardDetectMiracast = ZoneGuard()
            _ZoneGuardDetectMiracast?.startHDMIReceiver(context) {
                // HDMI events report "HDMI"; the MediaRouter path reports "start" or "change"
                // through the same callback.
                callback("HDMI")
            }
            _ZoneGuardDetectMiracast?.startMediaRouterCallback(context, callback)
            return true
        }

        fun stopDetectMiracast() {
            _ZoneGuardDetectMiracast?.stopHDMIReceiver()
            _ZoneGuardDetectMiracast?.stopMediaRouterCallback()
            // Dropping the instance lets the next startDetectMiracast build and register a fresh
            // watcher.
            _ZoneGuardDetectMiracast = null
        }
        //endregion Detect Miracast 처리

        //region 화면 캡처 방지 처리
        // 화면 캡처 방지 처리
        fun disableScreenCapture(context: Activity, bDisable: Boolean) {
            // FLAG_SECURE blocks screenshots of this activity's window and keeps it off non-secure
            // displays.
            if(bDisable) {
                context.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            else {
                context.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        //endregion 화면 캡처 방지 처리
    }

    /**
     * The MediaRouter and its callback are kept so stopMediaRouterCallback can unregister the same
     * callback object.
     */
    private var mMediaRouter:MediaRouter? = null
    private var mMediaRouterCallback:MediaRouter.SimpleCallback? = null

    /**
     * The context used for registerReceiver is stored because the receiver must be unregistered
     * through that same context.
     */
    private var _contextHDMI:Context? = null
    private var _hdmiReceiver:HDMIPluggedReceiver? = null

    // H/W 단에서 Miracast 체크
    fun startHDMIReceiver(context: Context, callback: () -> Unit) {
        // Ignores a second start while a receiver is registered, so the same receiver is never
        // registered twice.
        if (_hdmiReceiver != null) {
            return;
        }

        _contextHDMI = context

        val filter = IntentFilter()
        filter.addAction("android.intent.action.HDMI_PLUGGED")
        filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT") // 소니폰에서 사용함

        _hdmiReceiver = HDMIPluggedReceiver().apply {
            // The receiver calls the given callback on each matching broadcast.
            set_OnHDMIPluggedReceiver(callback)
        }
        _contextHDMI?.registerReceiver(_hdmiReceiver, filter)
    }

    fun stopHDMIReceiver() {
        if(_contextHDMI == null) {
            return
        }

        // _contextHDMI is cleared after unregistering, so a repeat stop returns at this check.
        _contextHDMI?.unregisterReceiver(_hdmiReceiver)
        _hdmiReceiver = null
        _contextHDMI = null
    }


    // S/W 단에서 WIFI 디스플레이 체크. miracast
    fun startMediaRouterCallback(context: Context, callback: (String) -> Unit) {
        if(mMediaRouter != null && mMediaRouterCallback != null) {
            return
        }

        // Detection uses only routes of the live video type.
        mMediaRouter =
            context.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
        val route = mMediaRouter?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO)

        // A presentation display that is already connected at start is reported immediately as
        // "start".
        if (route!!.presentationDisplay != null) {  // API 17
            callback("start")
        }

        mMediaRouterCallback = object : MediaRouter.SimpleCallback() {
            override fun onRoutePresentationDisplayChanged(router: MediaRouter, info: MediaRouter.RouteInfo) {
                // Only a newly attached display is reported; removing a display produces no
                // callback.
                if (info.presentationDisplay != null) { // API 17
                    // 연결
                    callback("change")
                }
            }
        }
        mMediaRouter!!.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback)
    }

    /**
     * Leaves both fields set, so this instance would skip a later startMediaRouterCallback;
     * stopDetectMiracast discards the instance afterwards.
     */
    private fun stopMediaRouterCallback() {
        if(mMediaRouter == null || mMediaRouterCallback == null) {
            return
        }

        mMediaRouter?.removeCallback(mMediaRouterCallback)
    }
}
