/*
 * Configures the shared custom web screen as the home page: it loads the url_home string resource,
 * uses the home request code for file picking, and keeps no WebView state, returning null and
 * ignoring any state handed to it.
 */
package kr.obdafen.main.player.fragments;

import android.os.Bundle;

import pellabex.android.solah.sys.SolahActivity;

import kr.obdafen.main.player.R;
import kr.obdafen.main.player.zoneplayer.fragments.CustomWebFragment;
import kr.obdafen.main.player.zoneplayer.settings.ActivityResultCode;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.WebFragmentIntent;

public class HomeFragment extends CustomWebFragment {

    /**
     * The intent carries only the target class; the page comes from getDefaultUrl.
     */
    public static WebFragmentIntent build(SolahActivity solahActivity) {
            return new WebFragmentIntent(solahActivity, HomeFragment.class);
    }

    public HomeFragment(SolahActivity solahActivity) {
        super(solahActivity);

        setTagName("HomeFragment");
    }

    @Override
    public String getDefaultUrl() {
        String url = getSolahActivity().getResources().getString(R.string.url_home);

        return url;
    }

    @Override
    public int getInputFileRequestCode() {
        return ActivityResultCode.HOME_INPUT_FILE_REQUEST_CODE;
    }

    @Override
    public Bundle getWebViewState() {
        return null;
    }

    @Override
    public void setWebViewState(Bundle webViewState) {

    }
}
