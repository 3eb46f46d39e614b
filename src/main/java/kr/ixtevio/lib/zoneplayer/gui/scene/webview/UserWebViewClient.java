/*
 * Turns page events into flags and calls on the web tab's fragment, which holds the progress,
 * history and error state. This client keeps nothing but the activity and fragment it was built
 * with.
 */
package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;

import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;

/**
 * The web tab's page client: progress while a page loads, history cleared after a jump the
 * fragment asked for, load errors noted, and, when a sign-in page has set its session cookie or a
 * sign-out page has loaded, the other web tabs told to reload (ACTION_ON_WEBVIEW_UPDATE_LOGINOUT).
 */
public class UserWebViewClient extends WebViewClient {
	protected final SolahActivity activity;
	protected final UserWebFragment fragment;

	public UserWebViewClient(SolahActivity activity, UserWebFragment fragment, WebView webView) {
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.setProgressVisibility(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.setProgressVisibility(false);
		// The fragment sets this flag before a load it wants as a fresh start. History is cleared
		// once, after that page finishes, and the flag is reset so later loads keep their history.
		if (fragment.isClearWebViewHistoryAfter()) {
			fragment.setClearWebViewHistoryAfter(false);
			view.clearHistory();
		}
		SceneSettings settings = SceneSettings.instance();
		SceneSettings.LoginoutUrlType type = settings.getWebLoginUrlType(url);
		// A sign-out page broadcasts as soon as it finishes; a sign-in page broadcasts only when
		// getCookieData returns true.
		if (type == SceneSettings.LoginoutUrlType.LOGOUT
				|| (type == SceneSettings.LoginoutUrlType.LOGIN && settings.getCookieData(activity))) {
			new BroadcastIntent("ACTION_ON_WEBVIEW_UPDATE_LOGINOUT", fragment.getPaperCompat()).send();
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Errors from images, scripts and other sub-resources are ignored; only a failure of the
		// page itself marks the fragment.
		if (request.isForMainFrame()) fragment.setWebReceivedError(true);
	}
}
