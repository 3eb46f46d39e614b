/*
 * Shows one lecture video in a window added directly to the WindowManager. The constructor sets up
 * the VideoView, startPopup attaches the window and plays, and stopPopup stops playback and
 * detaches. Every touch is forwarded to resizeMoveMgr, which also supplies the window's layout
 * params.
 */
package kr.ixtevio.lib.zoneplayer.popup;

import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;

/**
 * The older popup player's view: the lecture's first media in an overlay window, from its continue
 * time, moved and pinch-resized through PopupWindowResizeMoveMgr. Only PopupPlayerService uses it.
 */
public class PopupPlayerView extends FrameLayout {
    private final WindowManager windowManager;
    private final VideoView videoView;
    private final PopupWindowResizeMoveMgr resizeMoveMgr;

    public PopupPlayerView(Service service, ZonePlayerData data) {
        super(service);
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        videoView = new VideoView(service);
        addView(videoView);
        videoView.setVideoURI(Uri.parse(data.arrayListMrl.get(0).url));
        if (StringUtil.isNotBlank(data.playCurTime)) {
            // playCurTime is whole seconds as text, while seekTo takes milliseconds, so "90" seeks
            // to 90000.
            videoView.seekTo(Integer.parseInt(data.playCurTime) * 1000);
        }
        resizeMoveMgr = new PopupWindowResizeMoveMgr(this, (event, mode, width, height) -> { });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: resizeMoveMgr.touchDown(event); break;
            case MotionEvent.ACTION_MOVE: resizeMoveMgr.touchMove(event); break;
            case MotionEvent.ACTION_POINTER_DOWN: resizeMoveMgr.touchPointerDown(event); break;
            case MotionEvent.ACTION_POINTER_UP: resizeMoveMgr.touchPointerUp(event); break;
            case MotionEvent.ACTION_UP: resizeMoveMgr.touchUp(event); break;
        }
        // Returning true for ACTION_DOWN is what makes Android deliver the rest of the gesture,
        // MOVE and UP included, to this view.
        return true;
    }

    public void startPopup() {
        // Adding a view that is already attached throws, so a repeated startPopup skips the add
        // and only resumes playback.
        if (getParent() == null) {
            windowManager.addView(this, resizeMoveMgr.getLayoutParam());
        }
        videoView.start();
    }

    public void stopPopup() {
        videoView.stopPlayback();
        // Guarded the same way, so calling stopPopup before startPopup, or twice, only stops the
        // video.
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }
}
