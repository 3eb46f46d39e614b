/*
 * Builds an overlay web page in two steps. The constructor stores the activity and the parent the
 * layout later removes itself from. Then initView, which the subclass calls after filling
 * mWebView, mProgressBar and mCloseBtn, configures the page and wires the progress bar and the
 * close button.
 */
package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import pellabex.android.solah.sys.SolahActivity;

import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;

/**
 * A web page laid over the screen: its web view, a load progress bar and a close button. The
 * subclass inflates its layout and fills the three views, then calls initView.
 */
public abstract class UserWebLayout extends FrameLayout {
	protected SolahActivity activity;
	protected ViewGroup mViewParent;
	protected WebView mWebView;
	protected ProgressBar mProgressBar;
	protected View mCloseBtn;

	public UserWebLayout(SolahActivity activity, int layoutId, ViewGroup parent) {
		super(activity);
		this.activity = activity;
		this.mViewParent = parent;
	}

	/**
	 * Must run after the three views are set; a view that is still null fails here.
	 */
	protected void initView(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Pages may start media without a user tap.
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setUserAgentString(SceneSettings.instance().getWebUserAgentString(activity, settings));
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// Progress 60 shows the bar at 60; reaching 100 hides it.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		mCloseBtn.setOnClickListener(v -> dismiss());
	}

	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * Runs a page script ("javascript:...") in this layout's web view, on the main thread.
	 */
	public void callJavaScript(final String script) {
		// Posted, so the script loads on the UI thread whichever thread calls.
		post(() -> mWebView.loadUrl(script));
	}

	/**
	 * Back goes back in the page's history first, and closes the layout at its start.
	 */
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			dismiss();
		}
	}

	public void dismiss() {
		post(() -> {
			// The blank page replaces the old one first, ending its scripts and media before the
			// view leaves its parent.
			mWebView.loadUrl("about:blank");
			mViewParent.removeView(this);
		});
	}
}
