/*
 * Decides, for each URL the WebView is about to open, whether it loads in place or is handed to
 * another app through an Intent. Messaging, phone, mail and map schemes go to external apps, and
 * http and https pages load in place unless they carry the external marker. Any other scheme is
 * parsed as an intent URI, with a store page as the fallback when no app answers. initView binds
 * the layout's views into inherited fields before the base setup runs.
 */
package kr.obdafen.main.player.zoneplayer.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import pellabex.android.solah.sys.SolahActivity;

import java.net.URISyntaxException;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.UserWebFragment;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;

public abstract class CustomWebFragment extends UserWebFragment {

    public CustomWebFragment(SolahActivity activity) {
        super(activity);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before super.initView so that the base setup receives these fields
        // already set.
        mRootView       = inflater.inflate(R.layout.fragment_home, container, false);
        mViewGroup      = (ViewGroup) mRootView.findViewById(R.id.view_main);
        mProgressBar    = (ProgressBar) mRootView.findViewById(R.id.pb_load);
        mWebView        = (WebView) mRootView.findViewById(R.id.wv_main);

        return super.initView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean CustomShouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            if (url.startsWith("sms:") || url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {

                // 번호 없는 sms: 는 문자 앱만 실행
                if(url.trim().equals("sms:")){
                    // Because of trim(), " sms: " also lands here, while "sms:123" takes the data
                    // intent below.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(smsIntent);
                    return true;
                }


                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getSolahActivity().getPackageName());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // A missing handler is only logged; true is still returned, so the WebView
                    // does not try to load the scheme itself.
                    e.printStackTrace();
                }

                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                if (url.contains("link=ext")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    return true;
                } else {
                    setProgressVisibility(true);
                }
            } else {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Clearing the component and selector leaves only implicit resolution by
                    // action, data and category, so the URI cannot name a specific activity.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getSolahActivity().getPackageName());
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // 앱이 설치되어 있지 않으면 스토어 페이지로 이동
                    Uri uri = null;
                    if(intent != null) {
                        // The store address is the configured prefix with the intent's package
                        // name appended directly.
                        uri = Uri.parse(SceneSettings.instance().getPlayStoreUrl(getSolahActivity()) + intent.getPackage());
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        return false;
    }

}
