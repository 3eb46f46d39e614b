/*
 * Web screen for the settings page. It loads the url_setting string resource as its default URL,
 * keeps no web view state, and reports HOME_INPUT_FILE_REQUEST_CODE as its input-file request
 * code.
 */
package kr.obdafen.main.player.fragments;

import android.os.Bundle;

import pellabex.android.solah.sys.SolahActivity;

import kr.obdafen.main.player.R;
import kr.obdafen.main.player.zoneplayer.fragments.CustomWebFragment;
import kr.obdafen.main.player.zoneplayer.settings.ActivityResultCode;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.WebFragmentIntent;

/**
 * WebFragment를 상속받아 설정 페이지를 로딩
 */

public class SettingWebFragment extends CustomWebFragment {

    /**
     * Wraps this class in a WebFragmentIntent bound to the given activity.
     */
    public static WebFragmentIntent build(SolahActivity activity) {
        return new WebFragmentIntent(activity, SettingWebFragment.class);
    }

    public SettingWebFragment(SolahActivity activity) {
        super(activity);
        setTagName("SettingWebFragment");
    }

    @Override
    public String getDefaultUrl() {
        return getSolahActivity().getResources().getString(R.string.url_setting);
    }

    @Override
    public Bundle getWebViewState() {
        // No state is kept for the web view, and setWebViewState below drops whatever bundle it is
        // given.
        return null;
    }

    @Override
    public void setWebViewState(Bundle savedInstanceState) {
    }

    @Override
    public int getInputFileRequestCode() {
        // The same code StudyFragment returns; MypageFragment uses a code of its own.
        return ActivityResultCode.HOME_INPUT_FILE_REQUEST_CODE;
    }

}
