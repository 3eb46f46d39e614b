/*
 * Builds a web layout whose content view depends on a scene setting, then wires up its web view,
 * progress bar and close button and exposes a JavaScript bridge to the page. The constructor
 * inflates the layout and looks up the three views into fields inherited from the parent class.
 * Only then does it call initView, so the bridge is added once mWebView exists. Data the bridge
 * reports back is passed to callJavaScript.
 */
package kr.obdafen.main.player.fragments.widget;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import pellabex.android.solah.sys.SolahActivity;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.UserWebLayout;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;

public class CustomWebLayout extends UserWebLayout {

    public CustomWebLayout(SolahActivity activity, int layoutId, ViewGroup parent) {
        super(activity, layoutId, parent);
        // Any positive layout type selects the layout named for 16:9, and zero or a negative value
        // falls back to the default layout.
        if(SceneSettings.instance().getCustomWebLayoutType() > 0) {
            inflate(activity, R.layout.view_custom_webview_16_9, this);
        } else {
            inflate(activity, R.layout.view_custom_webview, this);
        }
        mWebView = findViewById(R.id.wv_main);
        mProgressBar = findViewById(R.id.pb_load);
        mCloseBtn = findViewById(R.id.iv_close);
        // initView needs mWebView, so this call must come after the view lookups above.
        initView(mWebView.getSettings());
    }

    @Override
    protected void initView(WebSettings settings) {
        super.initView(settings);
        // The bridge is registered under the name in the app_javascript_interface_name string
        // resource, which is how page scripts reach it. Its response callback feeds data straight
        // back into the page through callJavaScript.
        mWebView.addJavascriptInterface(new BaseJavascriptInterface(activity, mViewParent, mWebView, this, new BaseJavascriptInterface.OnInterface() {
            @Override
            public void onResponse(String data) {
                CustomWebLayout.this.callJavaScript(data);
            }
        }), getResources().getString(R.string.app_javascript_interface_name));
    }
}
