/*
 * DialogFragment that shows a ZoneWebView, found as the child fragment in fragmentContainer,
 * together with a close button. onViewCreated copies the popup's settings into that fragment: a
 * link back to the popup, the window mode, the script export name and both callbacks. It then
 * loads _sStartURL, so these fields must be set before the dialog's view is created.
 * _zoneWebViewPopupParent links a child window to the popup that opened it; onDestroyView clears
 * that parent's child slot. Subclasses can override shouldOverrideUrlLoadingBloking to claim URLs
 * and DoDismiss to change how closing happens.
 */
package kr.co.ixtevio.zoneutils.control

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import kr.co.ixtevio.zoneutils.R
import kr.co.ixtevio.zoneutils.databinding.ZoneWebViewPopupBinding

open class ZoneWebViewPopup : DialogFragment() {

    private var _B: ZoneWebViewPopupBinding? = null
    val b get() = _B

    var _bEnableCreateWindow: Boolean = true
    var _bShowCloseBtn: Boolean = true
    var _sStartURL = ""

    open fun getZoneWebView(): ZoneWebView? {
        try {
            // A missing fragment or a fragment of another type makes the cast throw, and the
            // method then returns null.
            var fragment: ZoneWebView = getChildFragmentManager().findFragmentById(R.id.fragmentContainer) as ZoneWebView
            return fragment
        } catch (e: Exception) {
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_fullscreen)
        // setStyle only records the style and theme, so this second call replaces the first one.
        setStyle(STYLE_NO_FRAME, R.style.dialog_resize)
        setCancelable(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        _B = ZoneWebViewPopupBinding.inflate(inflater, container, false)
        return b?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        b?.let {
            it.btnClose.setVisibility( if( _bShowCloseBtn == true) View.VISIBLE else View.GONE )
            it.btnClose.setOnClickListener{ onClickClose(null) }

            val wv =  getZoneWebView()
            if( wv != null ) wv._zoneWebViewPopup = this
            if( wv != null ) wv._bEnableCreateWindow = _bEnableCreateWindow
            if( wv != null ) wv._sJavascriptExportName = _sJavascriptExportName
            if( wv != null ) wv._fnOnWebPageStarted = _fnOnWebPageStarted
            if( wv != null ) wv._fnOnWebCommand = _fnOnWebCommand
            // Page script only sees an added interface after the next page load, so it is
            // registered under this popup's name before _sStartURL loads.
            if( wv != null ) wv.B?.webview?.addJavascriptInterface(wv, _sJavascriptExportName);

            if( _sStartURL != "" ) if( wv != null ) wv.B?.webview?.loadUrl(_sStartURL)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Frees the parent's child slot so that its page can open another window.
        if( _zoneWebViewPopupParent != null )
        {
            var wv = _zoneWebViewPopupParent?.getZoneWebView()
            if( wv != null ) wv._zoneWebViewPopupChild = null
        }
        _B = null
    }

    fun onClickClose(v: View?){
        DoDismiss()
    }

    open fun DoDismiss(){
        dismiss()
    }

    /**
     * Set by the parent ZoneWebView when it opens this popup for window.open.
     */
    var _zoneWebViewPopupParent: ZoneWebViewPopup? = null

    //웹 js 명령이들어오면, 데이터를 모두 전하여, 그결과를 반환 한다.
    var _fnOnWebCommand: ((String, String, String, String, Int, Int, Int) -> String)? = null
    //웹페이지 로딩이 시작되면 전달한다.
    var _fnOnWebPageStarted: ((WebView?, String?, Bitmap?) -> Unit)? = null

    //자바스크립트에서 호출할 이름
    var _sJavascriptExportName = "ZONE"

    //사용자가 링크를 클릭했을때 받아서 실제로 처리할 경우 true.
    open fun shouldOverrideUrlLoadingBloking( sURL:String ):Boolean{ return false }
}
