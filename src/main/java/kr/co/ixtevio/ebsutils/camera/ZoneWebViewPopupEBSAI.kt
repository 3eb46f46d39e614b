/*
 * Connects the popup's web-command hook in the constructor, listens for the camera's upload notice
 * from onCreate and stops listening in onDestroy. A "camera" command from the page starts
 * CameraActivity with the user id and both URLs. When the upload finishes, the notice returns
 * through NotificationCenter with the same start data, and its reload URL is loaded into the
 * popup's web view on the UI thread.
 */
package kr.co.ixtevio.ebsutils.camera

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import kr.co.ixtevio.ebsutils.camera.data.CameraIntentResult
import kr.co.ixtevio.ebsutils.camera.data.CameraIntentStart
import kr.co.ixtevio.ebsutils.camera.ui.camera.CameraActivity
import kr.co.ixtevio.zoneutils.control.ZoneWebViewPopup
import kr.co.ixtevio.zoneutils.notification.NotificationCenter

/**
 * The chatbot page in a ZoneWebViewPopup. The page's "camera" command (ZONE.onWebCommand:
 * upload URL, then the page to load once the photo is uploaded) opens the camera screen; when
 * the upload is reported (NOTIFI_MSG_UPLOAD_OK) the popup loads that page.
 */
class ZoneWebViewPopupEBSAI @JvmOverloads constructor(
    bShowCloseBtn: Boolean = true,
    private val sUserID: String = "",
    sStartURL: String = ""
) : ZoneWebViewPopup() {

    init {
        _bShowCloseBtn = bShowCloseBtn
        _sStartURL = sStartURL
        // Only the command and the first two parameters are passed on; the remaining four are
        // ignored.
        _fnOnWebCommand = { sCommand, sParam1, sParam2, _, _, _, _ -> onWebCommand(sCommand, sParam1, sParam2) }
    }

    fun doShow(manager: FragmentManager, tag: String) {
        show(manager, tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationCenter.defaultCenter().addObserver(this, { _, userInfo ->
            val url = (userInfo as? CameraIntentResult)?.cameraIntentStart?._sReflashChatBotPageURL
            // Notices whose userInfo is not a CameraIntentResult, or whose reload URL is null or
            // empty, are ignored.
            if (!url.isNullOrEmpty()) {
                // WebView calls belong on the UI thread, so the load is posted there. When the
                // fragment has no activity, activity is null and the notice is dropped.
                activity?.runOnUiThread { getZoneWebView()?.B?.webview?.loadUrl(url) }
            }
        }, CameraActivity.NOTIFI_MSG_UPLOAD_OK, null)
    }

    override fun onDestroy() {
        // The observer is removed before the parent's teardown, so no later notice reaches a
        // destroyed popup.
        NotificationCenter.defaultCenter().removeObserver(this)
        super.onDestroy()
    }

    private fun onWebCommand(sCommand: String, sUploadURL: String, sReloadURL: String): String {
        // Any other command, or a popup without a context, answers an empty string; "ok" comes
        // back only after the camera screen has been started.
        if (sCommand != "camera") return ""
        val context = context ?: return ""
        startActivity(Intent(context, CameraActivity::class.java)
            .putExtra("CameraIntentStart", CameraIntentStart(sUserID, sUploadURL, sReloadURL)))
        return "ok"
    }
}
