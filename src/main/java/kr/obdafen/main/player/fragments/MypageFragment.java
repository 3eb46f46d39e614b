package kr.obdafen.main.player.fragments;

import android.os.Bundle;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.paper.PaperCompat;

import kr.obdafen.main.player.R;
import kr.obdafen.main.player.zoneplayer.fragments.CustomWebFragment;
import kr.obdafen.main.player.zoneplayer.settings.ActivityResultCode;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.WebFragmentIntent;

/**
 * 마이 페이지를 로딩하는 웹 페이지
 */
public class MypageFragment extends CustomWebFragment {

    public static WebFragmentIntent build(SolahActivity activity) {
        return new WebFragmentIntent(activity, MypageFragment.class);
    }

    public MypageFragment(SolahActivity activity) {
        super(activity);
        setTagName("MypageFragment");
    }

    @Override
    public String getDefaultUrl() {
        return getSolahActivity().getResources().getString(R.string.url_my);
    }

    /**
     * Returns no saved state, so the page is always reloaded from the default URL rather than
     * restored.
     */
    @Override
    public Bundle getWebViewState() {
        return null;
    }

    @Override
    public void setWebViewState(Bundle savedInstanceState) {
    }

    @Override
    public int getInputFileRequestCode() {
        return ActivityResultCode.MYPAGE_INPUT_FILE_REQUEST_CODE;
    }

    /**
     * Reads and clears the pending-reload flag before super.onResume() so a reload requested while
     * paused runs once only, even if the parent resume logic checks the flag itself.
     */
    @Override
    public void onResume() {
        //다른 탭에서 로그인/로그아웃 처리된 경우 reload 여부를 확인한다.
        boolean isWebReloadOnResume = this.isWebReloadOnResume;
        // Reset first, so a later resume without a new login/logout broadcast does not reload
        // again.
        this.isWebReloadOnResume = false; //우선 false로 reset 해 놓는다
        super.onResume();

        // With no WebView yet there is nothing to reload. The flag is already cleared, so the
        // request is dropped.
        if (getWebView() != null && isWebReloadOnResume) {
            //DEFAULT URL을 호출하도록 한다.
            goUrl(getDefaultUrl());
        }
    }

    /**
     * Keeps the page's login state in step with login/logout done in other tabs. It reloads now
     * when visible, or defers the reload to the next onResume.
     */
    @Override
    public void onBroadcast(BroadcastIntent intent) {
        if (intent.getAction().equals("ACTION_ON_WEBVIEW_UPDATE_LOGINOUT")) {
            // A broadcast with no owner paper is ignored entirely, as is one sent by this
            // fragment.
            PaperCompat paperCompat = intent.getOwnerPaperCompt();
            //이벤트를 보낸 Paper가 자신이라면 아무 처리도 안한다.
            if (paperCompat != null && !paperCompat.equals(this)) {
                //resume 상태가 아니면 다시 resume 된 경우에 웹페이지를 reload하도록 한다.
                if (isResumed()) {
                    if (getWebView() != null) {
                        goUrl(getDefaultUrl());
                    }
                } else {
                    // Picked up and cleared by onResume above.
                    setWebReloadOnResume(true); //onResume 이후에 다시 호출될 수 있도록 한다.
                }
            }
        }
    }

}
