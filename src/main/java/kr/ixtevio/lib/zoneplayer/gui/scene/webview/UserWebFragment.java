/*
 * Hosts a WebView inside a SolahFragment and adds navigation, download handling, JavaScript
 * bridges and lifecycle callbacks into page scripts. The concrete subclass must assign mWebView,
 * mRootView and mProgressBar before initView runs, because initView configures them without null
 * checks. After that, clients, bridges and listeners are attached once, and the cached view is
 * reused on later onCreateView calls. Activity broadcasts and incoming WebFragmentIntents arrive
 * through onBroadcast and onNewIntent. These either reload or navigate the page, or forward status
 * values into page JavaScript functions through loadUrl("javascript:...") calls.
 */
package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.fragment.SolahFragment;
import pellabex.android.solah.sys.intent.SolahIntent;
import pellabex.android.solah.sys.paper.PaperCompat;

import java.net.URLDecoder;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.WebFragmentIntent;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;

public abstract class UserWebFragment extends SolahFragment implements IntentDataDefine, BaseInterface, View.OnClickListener {
    /**
     * mViewGroup is passed to the BaseJavascriptInterface bridge, and mRootView is what initView
     * returns as the fragment's view.
     */
    protected ViewGroup mViewGroup;
    protected View mRootView;
    protected WebView mWebView;
    public abstract Bundle getWebViewState();

    public abstract void setWebViewState(Bundle bundle);

    public abstract String getDefaultUrl();

    public abstract int getInputFileRequestCode();

    /**
     * The boolean returned here becomes the result of WebViewUrlLoading.shouldOverrideUrlLoading,
     * so returning true stops the WebView from loading that URL itself.
     */
    public abstract boolean CustomShouldOverrideUrlLoading(WebView view, String overideUrl);

    protected ProgressBar mProgressBar;

    /**
     * Set through setWebReceivedError and read once in onResume, which sends the WebView back one
     * page and then clears the flag.
     */
    boolean isWebReceivedError = false;

    /**
     * Bound to the looper of the thread that constructs the fragment, so callJavaScript runs its
     * posted work on that thread.
     */
    Handler handler = new Handler(Looper.myLooper());

    private UserChromeClient mWindChromeClient = null;

    public WebView getWebView(){return mWebView;}

    /**
     * Registers for three broadcast actions at construction time, so onBroadcast can fire even
     * before any view exists.
     */
    public UserWebFragment(SolahActivity solahActivity) {
        super(solahActivity);
        setTagName("WebFragment");
        getSolahActivity().addBroadcastReceiver("ACTION_ON_WEBVIEW_UPDATE_LOGINOUT", this);
        solahActivity.addBroadcastReceiver("ACTION_DOWNLOAD_STATUS",this);
        solahActivity.addBroadcastReceiver("ACTION_COURSE_STATUS",this);
    }

    private View inflaterCreatedView = null;

    /**
     * The first call builds the view through initView and caches it. Later calls return the same
     * view and restore the WebView from savedInstanceState when one is given, so the WebView and
     * its settings are configured only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (inflaterCreatedView == null) {
            v = initView(inflater, container, savedInstanceState);
            inflaterCreatedView = v;
        } else {
            if (savedInstanceState != null) {//상태가있다면 데이터를 복원
                mWebView.restoreState(savedInstanceState);
            }
            v = inflaterCreatedView;
        }
        return v;
    }

    /**
     * Writes the WebView's back/forward history into the fragment's outState, which onCreateView
     * later hands to restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();
        if(mWebView != null) {
            mWebView.saveState(bundle);
        }
    }

    protected boolean isWebReloadOnResume = false;

    /**
     * When both flags are set, a pending reload wins over going back after an error. Either way
     * both flags are cleared at the end, so each one acts on a single resume. The history
     * broadcast lets listeners update back/forward controls from canGoBack and canGoForward.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mWebView != null) {
            if(isWebReloadOnResume) {
                mWebView.reload();
            } else if(isWebReceivedError){
                mWebView.goBack();
            }
            WebFragmentIntent intent = new WebFragmentIntent("ACTION_ON_CHANGE_HISTORY", getPaperCompat());
            intent.setOnWebViewHistory(mWebView.canGoBack(), mWebView.canGoForward()).send();
        }
        isWebReceivedError = false;
        isWebReloadOnResume = false;
    }

    /**
     * Set to 1 in onStart and 3 in onStop. No other value is assigned in this class.
     */
    public int __onZoneAppEventState= 0;


    @Override
    public void onStart() {
        super.onStart();
        __onZoneAppEventState = 1;
    }

    /**
     * Calls the page function OnZoneAppEvent with 'view/activate' and 'background' each time the
     * fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        __onZoneAppEventState = 3;
        mWebView.loadUrl("javascript:OnZoneAppEvent('view/activate','background');");
    }

    /**
     * Returns false when the WebView consumed the press by going back one page. Otherwise it
     * returns whatever SolahFragment decides.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = true;
        if (mWebView != null && mWebView.canGoBack()) {
            setProgressVisibility(true);
            mWebView.goBack();
            result = false;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    /**
     * 웹뷰의 기존 url에서 back을 합니다.
     * 이는 웹뷰에서 canBack 이 true일 경우에만 동작합니다.
     */
    public void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            setProgressVisibility(true);
            mWebView.goBack();
        }
    }

    /**
     * 웹뷰의 현재 url을 reload 합니다.
     */
    public void refresh() {
        if (mWebView != null) {
            setProgressVisibility(true);
            mWebView.reload();
        }
    }

    /**
     * 웹뷰의 기존 url에서 forward 합니다.
     * 이는 웹뷰에서 canForward 가 true일 경우에만 동작합니다.
     */
    public void goForward() {
        if (mWebView != null && mWebView.canGoForward()) {
            setProgressVisibility(true);
            mWebView.goForward();
        }
    }

    /**
     * Only written here, by onNewIntent for the CONTAIN_ALL, CONTAIN_GROUP and
     * CURRENT_PAPER_COMPAT position states. Access is synchronized because it may be read from
     * another object, such as the WebView client.
     */
    private boolean mClearWebViewHistoryAfter = false;

    public synchronized boolean isClearWebViewHistoryAfter() {
        return mClearWebViewHistoryAfter;
    }

    public synchronized void setClearWebViewHistoryAfter(boolean clearWebViewHistoryAfter) {
        mClearWebViewHistoryAfter = clearWebViewHistoryAfter;
    }

    /**
     * 현재 화면컨텐츠를 주어진 url로 갱신합니다.
     *
     * @param url 이동할 웹주소 전체 Path
     */
    public void goUrl(String url) {
        // Does nothing when the fragment is not attached (isAdded false), unlike goWebViewURL,
        // which loads regardless of attachment.
        if (mWebView != null) {
            if (isAdded()) {
                setProgressVisibility(true);
                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * On the restore path only restoreState runs, so no chrome client, WebView client, JavaScript
     * bridge or download listener is attached there, and mWindChromeClient stays null. On the
     * fresh path, JavaScript, multiple windows, DOM storage and file access are enabled, and the
     * cache is bypassed with LOAD_NO_CACHE.
     */
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            // Java Script 사용가능 옵션
            WebSettings mWebSettings = mWebView.getSettings();
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setSupportMultipleWindows(true);
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setBuiltInZoomControls(true);
            mWebSettings.setSaveFormData(true);
            mWebSettings.setAllowFileAccess(true);

            // SceneSettings builds the user agent from the current settings object, so it must run
            // after getSettings and before any page load.
            mWebSettings.setUserAgentString(SceneSettings.instance().getWebUserAgentString(getSolahActivity(), mWebSettings));
            mWebSettings.setDefaultTextEncodingName("UTF-8");
            // 텍스트 배율을 100%로 고정함.
            mWebSettings.setTextZoom(100);
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);

            // 쿠키 및 mixed content 허용 설정
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Mixed content uses compatibility mode, and third-party cookies are accepted for this
            // WebView.
            setCookieUsable(mWebSettings, cookieManager, mWebView);

            // 크롬 클라이언트와 웹뷰 클라이언트 설정
            mWebView.setWebChromeClient(mWindChromeClient = new UserChromeClient(this, mWebView));
            mWebView.setWebViewClient(new WebViewUrlLoading(getSolahActivity(), this, mWebView));
            // This object exposes no methods, so only its registration name becomes visible to
            // page scripts.
            mWebView.addJavascriptInterface(new DummyJavaScriptInterface(), "EBSe2022");
            // Responses from the bridge come back as strings that callJavaScript loads into the
            // WebView.
            BaseJavascriptInterface base = new BaseJavascriptInterface(getSolahActivity(), mViewGroup, mWebView, null, new BaseJavascriptInterface.OnInterface() {
                @Override
                public void onResponse(String callString) {
                    callJavaScript(callString);
                }
            });

            Context context = getSolahActivity();
            String name = SceneSettings.instance().getJavascriptInterfaceName(context);

            mWebView.addJavascriptInterface(base, name);
            // 웹뷰 디버깅 관련 코드(크롬 디바이스 모니터링으로 로그확인가능.)
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            setProgressVisibility(true);
            // 스크롤 변경을 알리는 리스너 설정
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        new WebFragmentIntent("ACTION_ON_CHANGE_SCROLL", getPaperCompat())
                                .setOnWebViewScroll(v, scrollX, scrollY, oldScrollX, oldScrollY).send();

                    }
                });
            }
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Returns early when the fragment is detached, because getContext and
                    // getSystemService are needed below.
                    if (getContext() == null) {
                        return;
                    }
                    try {
                        String cookies = CookieManager.getInstance().getCookie(url);

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                        request.setMimeType(mimetype);
                        // Copies the WebView's cookies for this URL and the page's user agent into
                        // the DownloadManager request, so the server sees the same session the
                        // page had.
                        request.addRequestHeader("Cookie", cookies);
                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription("파일을 다운로드합니다.");
                        String fileName = "";
                        // Example: a Content-Disposition of attachment; filename="Report.PDF" is
                        // cut at "filename=", stripped of the prefix, semicolons and quotes, then
                        // lowercased to report.pdf. The else-if always holds when reached, because
                        // fileName is still empty at that point. In that case the last URL segment
                        // is used, so .../files/a.mp3?x=1 gives a.mp3?x=1.
                        if (StringUtil.isNotBlank(contentDisposition) && contentDisposition.contains("filename=")) {
                            fileName = contentDisposition.substring(contentDisposition.indexOf("filename="));
                            fileName = fileName.replace("filename=", "");
                            fileName = fileName.replaceAll(";", "");
                            fileName = fileName.replaceAll("\"", "");
                            fileName = fileName.toLowerCase();
                        } else if (StringUtil.isBlank(fileName)) {
                            fileName = url.substring(url.lastIndexOf('/') + 1);
                        }
                        // toBaseFileName removes any directory part before the name is used as the
                        // destination under the public Downloads directory.
                        fileName = toBaseFileName(fileName);
                        // The MIME type is overridden by file ending only. In the a.mp3?x=1
                        // example no ending matches, so the server's mimetype is kept.
                        if (fileName.endsWith("mp3")) {
                            request.setMimeType("audio/mpeg");
                        } else if (fileName.endsWith("pdf")) {
                            request.setMimeType("application/pdf");
                        } else if (fileName.endsWith("zip")) {
                            request.setMimeType("application/zip");
                        } else if (fileName.endsWith("png")) {
                            request.setMimeType("image/png");
                        } else if (fileName.endsWith("jpg")) {
                            request.setMimeType("image/jpeg");
                        } else {
                            request.setMimeType(mimetype);
                        }
                        // The title is URL-decoded, while the saved file name is not, so %20
                        // appears as a space only in the notification.
                        request.setTitle(URLDecoder.decode(fileName, "UTF-8"));
                        request.allowScanningByMediaScanner();
                        request.setAllowedOverMetered(true);
                        request.setVisibleInDownloadsUi(true);
                        request.setAllowedOverRoaming(true);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

                        // When no DownloadManager service is available, the download is dropped
                        // without a toast.
                        if (downloadManager == null) {
                            return;
                        }

                        downloadManager.enqueue(request);
                        Toast.makeText(getContext(), "파일을 다운로드합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Toast.makeText(getContext(), "첨부파일 다운로드를 위해\n동의가 필요합니다.", Toast.LENGTH_LONG).show();
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                            } else {
                                Toast.makeText(getContext(), "첨부파일 다운로드를 위해\n동의가 필요합니다.", Toast.LENGTH_LONG).show();
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                            }
                        }
                    }
                }
            });
        }

        return mRootView;
    }

    /**
     * Keeps the text after the last '/' or '\', whichever comes later. For example, ../dir/x.zip
     * becomes x.zip and a\b.pdf becomes b.pdf. A remainder of "." or ".." becomes an empty string.
     */
    private static String toBaseFileName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    /**
     * Posting through handler moves the load onto the handler's thread, because bridge callbacks
     * may arrive on another thread. The null check runs at execution time, not at post time.
     */
    private void callJavaScript(final String callString) {
        // 메인 루퍼에서 실행합니다.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // mWebView 객체가 null일 경우 처리
                if (mWebView != null) {
                    mWebView.loadUrl(callString);
                }
            }
        });
    }

    private void setCookieUsable(final WebSettings mWebSettings, final CookieManager cookieManager, final WebView mWebView) {
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
    }

    /*
    WebView의 진행상태를 업데이트합니다.
     */
    public void setProgressVisibility(boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /*
    WebView의 진행수치를 업데이트합니다.
     */
    public void setProgressValue(int value) {
        mProgressBar.setProgress(value);
    }

    /**
     * Holds the requested URL only while no WebView exists, and is cleared right after a
     * successful loadUrl.
     */
    private String mURL = null;
    /**
     * 파라메터 값으로 넘어온 url로 이동합니다.
     * @param url 이동할 웹주소 전체 Path
     */
    public void goWebViewURL(String url) {
        mURL = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
            mURL = null;
        }
    }

    /**
     * 크롬 클라이언트에 액티비티 결과값을 전달합니다.
     * @param requestCode 요청코드
     * @param resultCode 결과코드
     * @param intent 결과 데이터
     */
    public boolean patchActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns false when no chrome client was installed, which is the case after the restore
        // path of initView. Otherwise it returns the client's own result.
        boolean success = false;
        if (mWindChromeClient != null) {
            success = mWindChromeClient.patchActivityResult(requestCode, resultCode, intent);
        }
        return success;
    }
    public synchronized void setWebReceivedError(boolean error){
        isWebReceivedError = error;
    }
    public synchronized void setWebReloadOnResume(boolean reload) {
        isWebReloadOnResume = reload;
    }

    @Override
    public void onClick(View v) {
    }
    public static boolean needLogoutAfterPageLoaded = false;
    /**
     * Inner class, so every URL-loading decision goes to the enclosing fragment's
     * CustomShouldOverrideUrlLoading.
     */
    public class WebViewUrlLoading extends UserWebViewClient{
        public WebViewUrlLoading(SolahActivity solahActivity, UserWebFragment webFragment,
                                 WebView webView){
            super(solahActivity,webFragment,webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String overideUrl) {
            boolean result = CustomShouldOverrideUrlLoading(view, overideUrl);
            return result;
        }
    }

    @Override
    public void onBroadcast(BroadcastIntent intent) {
        if (intent.getAction().equals("ACTION_ON_WEBVIEW_UPDATE_LOGINOUT")) {
            PaperCompat ownerPaperCompt = intent.getOwnerPaperCompt();
            // Login or logout changes made by another PaperCompat trigger a reload. The sender
            // itself is skipped. A fragment that is not resumed defers the reload until onResume
            // by setting the reload flag.
            if (ownerPaperCompt != null && !ownerPaperCompt.equals(this)) {
                if (isResumed()) {
                    if(mWebView != null){
                        mWebView.reload();
                    }
                } else {
                    setWebReloadOnResume(true);
                }
            }
        } else if (intent.getAction().equals("ACTION_DOWNLOAD_STATUS")) {
            Bundle bundle = intent.intent().getExtras();
            // Values are pasted into the script unquoted, except action. For example, ACTION "X",
            // COURSE 12, LECTURE 3 and PARAM 1 give
            // javascript:OnZoneAppProgressEvent('X',12,3,1);. PARAM must hold an Integer for the
            // (int) cast to succeed.
            String action = String.valueOf(bundle.get("ACTION"));
            int cmd = (int) bundle.get("PARAM");
            String courseId = String.valueOf(bundle.get("COURSE"));
            String lectureId = String.valueOf(bundle.get("LECTURE"));

            mWebView.loadUrl("javascript:OnZoneAppProgressEvent('"+action+"'"+","+courseId+","+lectureId+","+cmd+");");

        } else if (intent.getAction().equals("ACTION_COURSE_STATUS")) {
            Bundle bundle = intent.intent().getExtras();
            String action = String.valueOf(bundle.get("ACTION"));
            int cmd = (int) bundle.get("PARAM");
            String courseId = String.valueOf(bundle.get("COURSE"));
            String lectureId = String.valueOf(bundle.get("LECTURE"));

            mWebView.loadUrl("javascript:OnZoneAppDownloadEvent('"+action+"'"+","+courseId+","+lectureId+","+cmd+");");
        }
    }

    @Override
    public void onNewIntent(SolahIntent intent) {
        super.onNewIntent(intent);
        WebFragmentIntent webFragmentIntent = null;
        if (intent instanceof WebFragmentIntent) {
            webFragmentIntent = (WebFragmentIntent) intent;
        }
        if (webFragmentIntent != null) {
            // ONLY_CREATE leaves the page untouched. When commandMustGoUrl is set, the URL is
            // loaded without changing the history-clear flag. Otherwise the three listed position
            // states set that flag before loading, and any other state only loads. A blank weburl
            // never triggers a load.
            switch (webFragmentIntent.getMethod()) {
                case ONLY_CREATE:
                    break;
                default:
                    if (webFragmentIntent.commandMustGoUrl) {
                        // url로만 전달하는 method
                        if (StringUtil.isNotBlank(webFragmentIntent.weburl))
                            goWebViewURL(webFragmentIntent.weburl);
                        break;
                    }



                    switch (webFragmentIntent.getPositionState()) {
                        case CONTAIN_ALL:
                            setClearWebViewHistoryAfter(true);
                            if (StringUtil.isNotBlank(webFragmentIntent.weburl))
                                goWebViewURL(webFragmentIntent.weburl);
                            break;
                        case CONTAIN_GROUP:
                            setClearWebViewHistoryAfter(true);
                            if (StringUtil.isNotBlank(webFragmentIntent.weburl))
                                goWebViewURL(webFragmentIntent.weburl);
                            break;
                        case CURRENT_PAPER_COMPAT:
                            setClearWebViewHistoryAfter(true);
                            if (StringUtil.isNotBlank(webFragmentIntent.weburl))
                                goWebViewURL(webFragmentIntent.weburl);
                            break;
                        default:
                            if (StringUtil.isNotBlank(webFragmentIntent.weburl))
                                goWebViewURL(webFragmentIntent.weburl);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Has no members. It exists only to be registered as a named JavaScript interface in initView.
     */
    private class DummyJavaScriptInterface {
    }
}
