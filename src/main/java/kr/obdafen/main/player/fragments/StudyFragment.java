/*
 * Web screen that loads the url_my string resource, the same default URL as MypageFragment. It has
 * no reload on resume or on login broadcasts, keeps no web view state, and reports
 * HOME_INPUT_FILE_REQUEST_CODE for input files.
 */
package kr.obdafen.main.player.fragments;

import android.os.Bundle;

import pellabex.android.solah.sys.SolahActivity;

import kr.obdafen.main.player.R;
import kr.obdafen.main.player.zoneplayer.fragments.CustomWebFragment;
import kr.obdafen.main.player.zoneplayer.settings.ActivityResultCode;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.WebFragmentIntent;

/**
 * WebFragment를 상속받아 마이 페이지를 로딩
 *
 */
public class StudyFragment extends CustomWebFragment {

    /**
     * Wraps this class in a WebFragmentIntent bound to the given activity.
     */
    public static WebFragmentIntent build(SolahActivity solahActivity) {
        return new WebFragmentIntent(solahActivity, StudyFragment.class);
    }

    public StudyFragment(SolahActivity solahActivity) {
        super(solahActivity);
        setTagName("StudyFragment");
    }

    @Override
    public String getDefaultUrl() {
        return getSolahActivity().getResources().getString(R.string.url_my);
    }

    @Override
    public Bundle getWebViewState() {
        // No state is kept for the web view, and setWebViewState below drops the bundle it is
        // given.
        return null;
    }

    @Override
    public void setWebViewState(Bundle savedInstanceState) {
    }

    @Override
    public int getInputFileRequestCode() {
        // The same request code SettingWebFragment returns.
        return ActivityResultCode.HOME_INPUT_FILE_REQUEST_CODE;
    }
}
