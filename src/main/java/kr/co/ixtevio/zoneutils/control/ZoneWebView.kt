/*
 * Fragment that hosts a configured WebView and connects it to native callbacks and, optionally, to
 * the ZoneWebViewPopup dialog that contains it. onViewCreated runs initWebView, which sets up the
 * settings, installs ZoneWebViewClient and ZoneWebChromeClient, and exposes this fragment to page
 * script under _sJavascriptExportName. ZoneWebViewClient decides which navigations leave the app
 * as intents. ZoneWebChromeClient opens window.open targets either in a child ZoneWebViewPopup or
 * in a bare Dialog, and runs the file chooser. The chooser's result comes back through
 * onActivityResult into filePathCallback or uploadMessage. _zoneWebViewPopup and
 * _zoneWebViewPopupChild link this fragment to its host dialog and to the single child window it
 * may have open.
 */
package kr.co.ixtevio.zoneutils.control

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Browser
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission

import java.io.File
import java.io.IOException
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kr.co.ixtevio.zoneutils.databinding.ZoneWebViewBinding
import kr.co.ixtevio.zoneutils.notification.NotificationCenter
import kr.co.ixtevio.zoneutils.utill.StringUtil

open class ZoneWebView() : Fragment() {
    companion object {
        /**
         * Read only in initWebView, so it must be set before the fragment's view is created. A
         * non-empty value is appended after ";" to the WebView's default user agent.
         */
        var __sAddUserAgent: String = ""
        /**
         * Runs script in the page by loading a javascript: URL. The trailing void(0) keeps the
         * script's result from replacing the page; for invokeJS "init(2)" the URL is
         * "javascript:init(2);void(0);". Nothing is returned to the caller, and a null webview is
         * ignored.
         */
        fun stringByEvaluatingJavaScriptFromString(webview: WebView?, invokeJS: String) {
            val fullURL =  "javascript:${invokeJS};void(0);"
            if (webview != null) {
                webview?.loadUrl(fullURL)
            }
        }
    }
    /**
     * Set in onAttach and cleared in onDetach; the dialog and popup code dereferences it with !!,
     * so it only works while the fragment is attached.
     */
    var _context: Context? = null
    /**
     * Valid only between onCreateView and onDestroyView; later callbacks reach it through _B?.
     */
    private var _B: ZoneWebViewBinding? = null
    val B: ZoneWebViewBinding?
        get() = _B
    /**
     * Called from ZoneWebViewClient.onPageStarted after the spinner is shown.
     */
    public var _fnOnWebPageStarted: ((WebView, String, Bitmap?)->Unit)? = null
    /**
     * Receives the arguments of onWebCommand, and its return string goes back to the page.
     * JavascriptInterface calls arrive on a WebView background thread, not the main thread.
     */
    public var _fnOnWebCommand: ((String,String,String,String,Int,Int,Int)-> String)?= null
    /**
     * The dialog that hosts this fragment, set by ZoneWebViewPopup.onViewCreated. It stays null
     * when the fragment is used on its own, and then URL blocking and close requests have nothing
     * to delegate to.
     */
    var _zoneWebViewPopup: ZoneWebViewPopup? = null
    /**
     * The popup opened for window.open. While it is non-null, CreateWindowZoneWebViewPopup opens
     * no other popup; the child's onDestroyView clears it.
     */
    var _zoneWebViewPopupChild: ZoneWebViewPopup? = null
    /**
     * True routes new windows to a child ZoneWebViewPopup; false routes them to the bare Dialog of
     * CreateWindowWebViewPopup.
     */
    var _bEnableCreateWindow:Boolean = true
    var _sJavascriptExportName = "ZONE"
    // for upload file
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * "file:" plus the temp photo path, set by imageChooser. getResultUri falls back to it when
     * the camera returns no data.
     */
    var cameraPhotoPath: String? = null
    /**
     * Callback of the openFileChooser path; onActivityResult sends it null and clears it on
     * cancel.
     */
    var uploadMessage : ValueCallback<Uri?>? = null
    /**
     * Request code for both chooser intents, checked in onActivityResult.
     */
    val INPUT_FILE_REQUEST_CODE = 1
    val TYPE_FILE = "*/*"

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun onAttach(context: Context) {
        super.onAttach(context)
        _context = context
    }
    /**
     * Dropping these references keeps the detached fragment from holding on to the activity or to
     * popup dialogs.
     */
    override fun onDetach() {
        _context = null
        _zoneWebViewPopup = null
        _zoneWebViewPopupChild = null
        super.onDetach()
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the framework adds the returned root to the container.
        _B = ZoneWebViewBinding.inflate(inflater, container, false)
        return _B?.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initWebView needs _B, so it can only run after onCreateView has inflated the binding.
        initWebView()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _B = null
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    fun initWebView() {
        // Black with MULTIPLY tints the spinner's drawable dark.
        var color =  Color.parseColor("#000000")
        var webview: WebView? = null
        // When the binding is null, nothing is configured at all.
        _B?.let {
            // The spinner stays hidden until onPageStarted shows it.
            it.progressBar.visibility = View.GONE
            it.progressBar.isIndeterminate = true
            it.progressBar.getIndeterminateDrawable().setColorFilter(
                color,
                android.graphics.PorterDuff.Mode.MULTIPLY
            )
            webview = it.webview
            webview?.webViewClient = ZoneWebViewClient()
            webview?.webChromeClient = ZoneWebChromeClient()
            // Remote debugging of web content is switched on only in debuggable builds. The
            // setting is static and applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            webview?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
            webview?.settings?.javaScriptEnabled = true
            webview?.settings?.setSupportMultipleWindows(true) // 멀티윈도우 허용
            webview?.settings?.setJavaScriptCanOpenWindowsAutomatically(true) // 자바스크립트 새창 띄움 허용
            webview?.settings?.loadWithOverviewMode = true
            webview?.settings?.setUseWideViewPort(true) // 화면 사이즈 리사이징
            webview?.settings?.setSupportZoom(false) // 줌 허용
            webview?.settings?.builtInZoomControls = false // 줌 컨트롤
            // Every load goes to the network instead of the HTTP cache.
            webview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            webview?.settings?.domStorageEnabled = true
            webview?.settings?.displayZoomControls = true
            webview?.settings?.databaseEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webview?.settings?.safeBrowsingEnabled = true
            }
            webview?.settings?.mediaPlaybackRequiresUserGesture = false
            webview?.settings?.allowContentAccess = true
            webview?.settings?.setGeolocationEnabled(true)
            webview?.settings?.allowFileAccess= true
            webview?.settings?.setDefaultTextEncodingName("UTF-8")
            webview?.settings?.setTextZoom(100)
            webview?.fitsSystemWindows = true
            if (__sAddUserAgent != "") {
                // With the default agent "Mozilla/5.0 (...)" and __sAddUserAgent "App/1", the
                // result is "Mozilla/5.0 (...);App/1".
                var sUserAgentString: String?  = webview?.settings?.userAgentString?.let { it +";"+__sAddUserAgent }
                webview?.settings?.userAgentString = sUserAgentString
            }
            // Compatibility mode lets an https page load some http subresources, such as images.
            webview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
            webview?.settings?.mediaPlaybackRequiresUserGesture = false
            // Page script sees this fragment as window.<name>, and only the methods marked
            // @JavascriptInterface are callable. The name is read now, so a later change to
            // _sJavascriptExportName needs another addJavascriptInterface call.
            webview?.addJavascriptInterface(this@ZoneWebView, _sJavascriptExportName)
        }
    }
    /**
     * Returns true when the hosting popup claims the URL; without a popup it always returns false.
     */
    open fun shouldOverrideUrlLoadingBloking(sURL:String):Boolean {
        if (_zoneWebViewPopup!= null) {
            return _zoneWebViewPopup!!.shouldOverrideUrlLoadingBloking(sURL)
        }
        return false
    }
    @JavascriptInterface
    fun onWebCommand(sCommand:String, sParam1:String, sParam2:String, sParam3:String ,nParam1:Int, nParam2:Int, nParam3:Int):String {
        if (_fnOnWebCommand!=null) {
            return _fnOnWebCommand!!.invoke(sCommand, sParam1, sParam2, sParam3 ,nParam1, nParam2, nParam3)
        }
        return ""
    }
    @JavascriptInterface
    fun onCloseDialog(url:String) {
        if (_zoneWebViewPopup !== null) {
            NotificationCenter.defaultCenter().postNotification("SCRIPT_URL", url);
            NotificationCenter.defaultCenter().removeObserver(this)
            _zoneWebViewPopup!!.DoDismiss()
        }
    }

    inner class ZoneWebViewClient: WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // When the popup claims the URL, this returns false, so WebView loads it itself and
            // none of the checks below run.
            if (shouldOverrideUrlLoadingBloking(url)) {
                return false
            }
            if (StringUtil.contains(url,  "about:blank")) {
                return true
            }
            // Document links are handed to an external app with ACTION_VIEW instead of opening in
            // the WebView.
            if (StringUtil.contains(url,  ".pdf")) {
                var mintent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mintent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Identifies this app to the browser that receives the intent.
                mintent.putExtra(Browser.EXTRA_APPLICATION_ID, activity!!.getPackageName())
                startActivity(mintent)
                return true
            }
            if (StringUtil.contains(url,  ".zip")) {
                var mintent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mintent.addCategory(Intent.CATEGORY_BROWSABLE)
                mintent.putExtra(Browser.EXTRA_APPLICATION_ID, activity!!.getPackageName())
                startActivity(mintent)
                return true
            }
            if (url.startsWith("intent://")) {
                try {
                    var intent: Intent? = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent?.let { restrictToBrowsable(it) }
                    var existPackage = intent?.let { context?.packageManager?.getLaunchIntentForPackage(it.getPackage()!!) }
                    if (existPackage != null) {
                        startActivity(intent)
                    } else {
                        var marketIntent = Intent(Intent.ACTION_VIEW)
                        marketIntent.setData(Uri.parse("market://details?id="+ intent?.getPackage()!!))
                        startActivity(marketIntent)
                    }
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (url.startsWith("market://")) {
                try {
                    var intent: Intent? = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    if (intent != null) {
                        restrictToBrowsable(intent)
                        startActivity(intent)
                    }
                    return true
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            // Every other URL loads in this same WebView, so links never switch to an external
            // browser.
            view.loadUrl(url)
            return true
        }
        /**
         * Adds CATEGORY_BROWSABLE and clears the component and selector, so an intent built from
         * web content can only reach activities that declare themselves browsable, not a named
         * internal component.
         */
        private fun restrictToBrowsable(intent: Intent) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
        }
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            _B?.progressBar?.setVisibility(View.VISIBLE)
            // The page stays hidden behind the spinner until onPageCommitVisible reverses both
            // views.
            view.visibility = View.INVISIBLE
            if (_fnOnWebPageStarted != null) {
                _fnOnWebPageStarted?.invoke(view, url, favicon)
            }
        }
        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            _B?.progressBar?.visibility = View.GONE
            view.visibility = View.VISIBLE
        }
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // The load stays paused until the user picks a button: continue calls proceed, cancel
            // calls cancel.
            val builder = AlertDialog.Builder(_context!!)
            // For example, SSL_EXPIRED produces "The certificate has expired. Do you want to
            // continue anyway?"
            var sMsg: String = when (error.primaryError) {
                SslError.SSL_NOTYETVALID -> { "The certificate is not yet valid." }
                SslError.SSL_EXPIRED -> { "The certificate has expired." }
                SslError.SSL_IDMISMATCH -> { "The certificate Hostname mismatch." }
                SslError.SSL_UNTRUSTED -> { "The certificate authority is not trusted." }
                else -> { "SSL Certificate error." }
            }
            sMsg += " Do you want to continue anyway?"
            builder.setTitle("SSL Certificate Error")
            builder.setMessage(sMsg)
            builder.setPositiveButton("continue") { _, _ -> handler.proceed() }
            builder.setNegativeButton("cancel") { _, _ -> handler.cancel() }
            val dialog = builder.create()
            if (dialog != null) {
                dialog.show()
            }
        }
    }

    /**
     * Delivers a single Uri to the uploadMessage of the given fragment and clears it;
     * uploadMessage must be non-null.
     */
    private fun onActivityResultLambda5(i: ZoneWebView, result:Uri) {
        i.uploadMessage!!.onReceiveValue(result)
        i.uploadMessage = null
    }

    inner class ZoneWebChromeClient: WebChromeClient() {
        /**
         * Granting opens the chooser; on denial nothing is sent to filePathCallback.
         */
        var permissionlistener: PermissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                imageChooser()
            }
            override fun onPermissionDenied(deniedPermissions: List<String>) {

            }
        }
        /**
         * Puts the child popup's WebView into the WebViewTransport of resultMsg and sends the
         * message 100 ms later on the main thread. If the popup's binding is not created yet, it
         * retries every 100 ms. If getZoneWebView returns null, it stops without sending.
         */
        suspend fun connectWebViewTransport(zoneWebViewPopup:ZoneWebViewPopup ,resultMsg: Message?) {
            val zoneWebView = zoneWebViewPopup.getZoneWebView()
            if (zoneWebView != null) {
                var childWebview = zoneWebView.B?.webview
                if (childWebview != null) {
                    (resultMsg?.obj as WebView.WebViewTransport).webView = childWebview
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(100)
                        resultMsg!!.sendToTarget()
                    }
                } else {
                    // the popup's web view is not ready yet, retry shortly
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(100)
                        connectWebViewTransport(zoneWebViewPopup, resultMsg)
                    }
                }
            }
        }

        /**
         * Opens the new window in a bare WebView inside a Dialog. setLayout(0, 0) comes after the
         * MATCH_PARENT parameters and leaves the window zero-sized.
         */
        fun CreateWindowWebViewPopup(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?):Boolean {
            val newWebView = WebView(_context!!)
            val dialog = Dialog(_context!!)
            dialog.setContentView(newWebView)
            val params = dialog.window!!.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.setLayout(0, 0)
            dialog.show()
            newWebView.webViewClient = object :WebViewClient(){
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
                {
                    // The first navigation in the new window is passed to the hook, its result is
                    // ignored, and the dialog closes.
                    shouldOverrideUrlLoadingBloking(url)
                    dialog.dismiss()
                    return false
                }
            }
            newWebView.webChromeClient = object: WebChromeClient() {
                override fun onCloseWindow(window:WebView?) {
                    dialog.dismiss()
                }
            }
            (resultMsg?.obj as WebView.WebViewTransport).webView = newWebView
            resultMsg?.sendToTarget()
            return true
        }
        /**
         * Runs on the main thread and allows one child popup at a time. When one is already open,
         * the coroutine returns early while the method still returns true. The child's parent is
         * this fragment's hosting popup, which is null when the fragment stands alone.
         */
        fun CreateWindowZoneWebViewPopup(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?):Boolean {
            GlobalScope.launch(Dispatchers.Main) {
                if (_zoneWebViewPopupChild != null) {
                    return@launch
                }
                // The hosting context must be an AppCompatActivity, since the popup is shown
                // through its support FragmentManager.
                var activityParent = (_context!! as AppCompatActivity)
                var CWVP = ZoneWebViewPopup()
                _zoneWebViewPopupChild = CWVP
                CWVP._zoneWebViewPopupParent = _zoneWebViewPopup
                CWVP._bShowCloseBtn = true
                // show only schedules the fragment transaction. The child's WebView does not exist
                // yet, which is why connectWebViewTransport polls for it.
                CWVP?.show(activityParent.getSupportFragmentManager(), "")

                GlobalScope.launch(Dispatchers.Main) {
                    connectWebViewTransport(CWVP, resultMsg)
                }
            }
            return true
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // _bEnableCreateWindow chooses between the two window strategies.
            if (!_bEnableCreateWindow ) {
                return CreateWindowWebViewPopup(view, isDialog, isUserGesture, resultMsg)
            } else {
                return CreateWindowZoneWebViewPopup(view, isDialog, isUserGesture, resultMsg)
            }
        }
        /**
         * Runs when page script calls window.close(): it blanks this view, then closes the hosting
         * popup on the main thread.
         */
        override fun onCloseWindow(window: WebView?) {
            super.onCloseWindow(window)
            if (_B?.webview != null) {
                _B!!.webview.loadUrl("about:blank")
            }
            if (_zoneWebViewPopup != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    (_zoneWebViewPopup)?.onClickClose(null)
                }
            }
        }
        // file upload callback
        fun openFileChooser(uploadMsg: ValueCallback<Uri?>) {
            // Stores the callback and opens a picker for any file type; the result returns through
            // onActivityResult.
            uploadMessage = uploadMsg
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = TYPE_FILE
            startActivityForResult(i, INPUT_FILE_REQUEST_CODE)
        }
        // file upload callback
        fun openFileChooser(uploadMsg: ValueCallback<Uri?>, acceptType: String) {
            openFileChooser(uploadMsg, acceptType, "")
        }
        // file upload callback
        override fun onShowFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Only one chooser request can be pending: the earlier callback gets null so that
            // WebView stops waiting on it.
            if (this@ZoneWebView.filePathCallback != null) {
                this@ZoneWebView.filePathCallback!!.onReceiveValue(null)
            }
            this@ZoneWebView.filePathCallback = filePathCallback

            if (activity != null) {
                // API 33+ asks for the granular media permissions plus notifications, and older
                // versions ask for storage write and camera. The chooser opens only once
                // TedPermission reports a grant.
                val permissions: Array<String> = if (Build.VERSION.SDK_INT >= 33) {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                } else {
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                }
                TedPermission.with(activity)
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage("Normal service is possible if permissions are granted. Please allow all permissions under Settings > Privileges.")
                    .setPermissions(*permissions)
                    .check()
            }
            // Returns true even when there is no activity and no chooser is shown.
            return true
        }
        override fun openFileChooser(uploadFile: ValueCallback<Uri?>, acceptType: String, capture: String ) {
            // The capture argument is only logged.
            Log.d(javaClass.name, "openFileChooser : $acceptType/$capture")
            uploadMessage = uploadFile
            imageChooser()
        }
        /**
         * Builds a chooser with the gallery picker as the main intent. The camera capture is added
         * as an extra option only when a camera app resolves and the temp file was created.
         */
        fun imageChooser() {
            if (context == null) {
                return
            } else {
                // for camera
                var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent!!.resolveActivity(context!!.packageManager) != null) {
                    var photoFile: File? = null
                    try {
                        photoFile = createImageFile()
                        takePictureIntent.putExtra("PhotoPath", cameraPhotoPath)
                    } catch (ex: IOException) {
                        Log.e(javaClass.name, "Unable to create Image File", ex)
                    }

                    if (photoFile != null) {
                        // The "file:" prefix lets Uri.parse in getResultUri turn the stored path
                        // back into a file Uri.
                        cameraPhotoPath = "file:" + photoFile.absolutePath
                        // A content URI from the app's FileProvider: a file URI in an intent
                        // throws FileUriExposedException from Android 7.
                        takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(context!!, context!!.packageName + ".fileprovider", photoFile)
                        )
                    } else {
                        // Without a target file, the camera option is left out of the chooser.
                        takePictureIntent = null
                    }
                }
                // for gallery
                val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                contentSelectionIntent.type = TYPE_FILE

                // to camera null check
                var captureIntentArr = arrayOf<Intent>()
                if (takePictureIntent != null) {
                    captureIntentArr = arrayOf(takePictureIntent)
                }
                val intentChooser = Intent(Intent.ACTION_CHOOSER)
                intentChooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                intentChooser.putExtra(Intent.EXTRA_TITLE, "파일 선택")
                intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntentArr)
                // Started from the fragment, so the result arrives in this fragment's
                // onActivityResult.
                startActivityForResult(intentChooser, INPUT_FILE_REQUEST_CODE)
            }
        }

        @Throws(IOException::class)
        private fun createImageFile(): File {
            // The name has the form "JPEG_<yyyyMMdd>_<HHmmss>_<random digits>.jpg", because
            // createTempFile inserts random digits between the prefix and the suffix.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "JPEG_${timeStamp}_"
            val storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
            return File.createTempFile(imageFileName, ".jpg", storageDir)
        }

    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Delivery of the result is posted to the main looper.
        var handler: Handler = Handler(Looper.getMainLooper())
        // Only an OK result for the chooser request delivers a Uri. Any other result sends null to
        // both callbacks and clears them.
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == AppCompatActivity.RESULT_OK) {
            // gallery
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data)
                return
            }
            // The result is a one-element array; getResultUri needs either intent data or a camera
            // path.
            var uriArr: Array<Uri> = arrayOf<Uri>(getResultUri(data))
            handler.post(Runnable {
                filePathCallback!!.onReceiveValue(uriArr)
                filePathCallback = null
            })
        } else {
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(null)
            }
            if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(null)
            }
            filePathCallback = null
            uploadMessage = null
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Prefers the intent's dataString, which is set when a file was picked. When it is empty or
     * missing, it uses the camera path, for example "file:/.../JPEG_..._123.jpg" after a photo.
     */
    fun getResultUri(data: Intent?): Uri {
        var result: Uri? = null
        if (null == data || TextUtils.isEmpty(data.dataString)) {
            // If there is not data, then we may have taken a photo
            if (cameraPhotoPath != null) {
                result = Uri.parse(cameraPhotoPath)
            }
        } else {
            result = Uri.parse(data.dataString)
        }
        return result!!
    }
}
