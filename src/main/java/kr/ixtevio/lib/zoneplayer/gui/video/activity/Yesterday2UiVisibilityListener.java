/*
 * Shows the activity's overlay for 8000 when the system UI becomes visible and the overlay is
 * hidden. The last visibility value is stored on the activity, so a repeated callback with the
 * same value is ignored.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.view.View;

/**
 * Listener for system UI visibility changes.
 */
class Yesterday2UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final Yesterday2Activity activity;
    Yesterday2UiVisibilityListener(Yesterday2Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(final int visibility) {
        if (visibility == activity.mUiVisibility) return;

        /// 상태바가 나타나면 컨틀롤러도 표시
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            // No overlay is shown while one is already up or the activity is finishing.
            if ((!activity.mShowing) && (!activity.isFinishing())) {
                activity.showOverlay(8000);
            }
        }

        activity.mUiVisibility = visibility;
    }
}
