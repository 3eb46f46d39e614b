/*
 * Keeps the size and position of a floating overlay window that holds parentView. It stores a
 * center point plus a width and height. A one-finger drag moves the center and a two-finger pinch
 * scales both sides by the same factor, and the result is clamped to the screen and pushed to
 * WindowManager as LayoutParams. The touch owner must call touchDown, touchPointerDown, touchMove,
 * touchPointerUp and touchUp in event order, because mode decides what touchMove does. The default
 * size is half the longer screen side, shaped by the video aspect or a 0.56 ratio.
 */
package kr.ixtevio.lib.zoneplayer.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import kr.ixtevio.lib.zoneplayer.util.Lib;

public class PopupWindowResizeMoveMgr {
	/**
	 * Receives the touch-up event along with the mode at that moment and the current width and
	 * height.
	 */
	public interface ResizeMoveMgrListener {
		void onEvent(MotionEvent event, int mode, int mWidth, int mHeight);

	}

	private Context mParentContext;
	private WindowManager.LayoutParams mParams;
	/**
	 * Center of the popup in screen pixels, from which the params' x and y are derived; it stays
	 * null if no display was found, and the methods that use it need it set.
	 */
	private Point rectCenterPoint;
	private int mWidth;
	private int mHeight;
	private int defaultWidth;
	private int defaultHeight;
	private View parentView;
	/**
	 * Video size that sets the default aspect; the first constructor leaves both at 0, so the 0.56
	 * ratio is used.
	 */
	int videoWidth;
	int videoHeight;

	final int NONE = 0;
	final int DRAG = 1;
	final int ZOOM = 2;

	private int mode;

	private double startX;
	private double startY;
	private double oldDist;
	private double newDist;
	private ResizeMoveMgrListener mListener;

    /**
     * Set when a drag actually changes the center, and cleared on touchUp.
     */
    private boolean mMove;

	public PopupWindowResizeMoveMgr(View p, ResizeMoveMgrListener e) {
		mListener = e;
		mParentContext = null;
		startX = 0;
		startY = 0;
		// Placeholder distances that touchPointerDown replaces with the real finger spacing.
		oldDist = 1;
		newDist = 1;
		rectCenterPoint = null;
		mWidth = 0;
		mHeight = 0;
		defaultWidth = 0;
		defaultHeight = 0;
		mode = NONE;
        mMove = false;

		parentView = p;
		mParentContext = p.getContext();

		// TYPE_APPLICATION_OVERLAY is used from API 26 and TYPE_SYSTEM_ALERT before it, as in
		// the other constructor.
		mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		// With LEFT|TOP gravity, params.x and params.y are offsets from the top-left corner, which
		// CenterPointToParamsRect computes from the center.
		mParams.gravity = Gravity.LEFT | Gravity.TOP;

		defaultPopupSize();
	}
	public PopupWindowResizeMoveMgr(View p, int videoWidth, int videoHeight, ResizeMoveMgrListener e) {
		mListener = e;
		mParentContext = null;
		startX = 0;
		startY = 0;
		oldDist = 1;
		newDist = 1;
		rectCenterPoint = null;
		mWidth = 0;
		mHeight = 0;
		defaultWidth = 0;
		defaultHeight = 0;
		mode = NONE;
		mMove = false;

		parentView = p;
		mParentContext = p.getContext();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
		} else {
			mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
		}
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		defaultPopupSize();
	}

	/**
	 * Starts the popup centered on the screen at the default size; without a display, the center
	 * stays null and no layout update is made.
	 */
	private void defaultPopupSize() {

		mWidth = getDefaultWidth();
		mHeight = getDefaultHeight();

		mParams.width = mWidth;
		mParams.height = mHeight;

		Point ps = getDisplaySize();
		if (ps != null) {
			rectCenterPoint = new Point(ps.x / 2, ps.y / 2);

			resizePopupPlayView();
		}
	}

	private Context getContext() {
		return mParentContext;
	}

	private int getDefaultHeight() {

		if (defaultHeight > 0)
			return defaultHeight;

		if (videoWidth > 0 && videoHeight > 0) {
			// For example, a default width of 960 and a 1280x720 video give 960 × 0.5625 = 540.
			return defaultHeight = (int)((float)getDefaultWidth() * ((float)videoHeight / (float)videoWidth));
		} else {
			// Without a video size, a width of 960 gives 960 × 0.56 = 537.
			return defaultHeight = (int)((float)getDefaultWidth() * (56f / 100f)); // 16:9;
		}
	}

	private int getDefaultWidth() {
		if (defaultWidth > 0)
			return defaultWidth;

		// Using the longer side makes the default the same in both orientations, so 1080x1920
		// gives 960; the value is cached only once it is positive.
		int tempWidth = Math.max(getScreenWidth(), getScreenHeight());
		if (tempWidth > 0 && (tempWidth / 2) > defaultWidth)
			return defaultWidth = (int)((float)tempWidth / 2f);

		return defaultWidth;
	}

	private Display getDisplay() {
		Context ct = getContext();
		if (ct == null)
			return null;

		WindowManager pwm = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
		if (pwm != null) {
			return pwm.getDefaultDisplay();
		} else {
			return null;
		}
	}

	private Point getDisplaySize() {

		Display dp = getDisplay();
		if (dp == null)
			return null;

		Point ps = new Point();
		dp.getSize(ps);

		return ps;
	}

	private int getScreenHeight() {

		Point pt = getDisplaySize();
		if (pt == null)
			return 0;

		return pt.y;
	}

	private int getScreenWidth() {

		Point pt = getDisplaySize();
		if (pt == null)
			return 0;

		return pt.x;
	}

	/**
	 * Euclidean distance between the first two pointers, so the event must carry at least two.
	 */
	private double spacing(MotionEvent event) {

		double w = event.getX(0) - event.getX(1);
		double x = event.getY(0) - event.getY(1);
		return Math.sqrt((w * w) + (x * x));
	}

	/**
	 * Converts the center into a top-left corner; for example, center (540,960) with size 960x540
	 * gives x=60, y=690; nothing happens while either side is 0.
	 */
	public void CenterPointToParamsRect() {

		if (mWidth > 0 && mHeight > 0) {
			mParams.x = rectCenterPoint.x - (mWidth / 2);
			mParams.y = rectCenterPoint.y - (mHeight / 2);
			mParams.width = mWidth;
			mParams.height = mHeight;
		}
	}

	/**
	 * Caps each side at the screen size while keeping the default aspect, then moves the center so
	 * that an edge past the screen is pulled back inside.
	 */
	public void checkMovingRange() {

		int sWidth = getScreenWidth();
		int sHeight = getScreenHeight();
		int mW = mWidth / 2;
		int mH = mHeight / 2;

		int rectT = rectCenterPoint.y - mH;
		int rectL = rectCenterPoint.x - mW;
		int rectR = rectCenterPoint.x + mW;
		int rectB = rectCenterPoint.y + mH;

		if (isLimitWidth(mWidth)) {
			mWidth = sWidth;
			// For example, a 1080-pixel screen width with a 960x540 default gives a height of 1080
			// × 0.5625 = 607.
			mHeight = (int)(sWidth * (getDefaultHeight() / (double)getDefaultWidth()));
		}

		if (isLimitHeight(mHeight)) {
			mHeight = sHeight;
			mWidth = (int)(sHeight * (getDefaultWidth() / (double)getDefaultHeight()));
		}

		if (rectL < 0)
			rectCenterPoint.x = mW;

		if (rectT < 0)
			rectCenterPoint.y = mH;

		if (rectR > sWidth)
			rectCenterPoint.x = sWidth - mW;

		if (rectB > sHeight)
			rectCenterPoint.y = sHeight - mH;
	}

	/**
	 * Shrinking never goes below the default size in either dimension.
	 */
	public void checkZoomOutRange() {
		if (getDefaultWidth() >= mWidth)
			mWidth = getDefaultWidth();

		if (getDefaultHeight() >= mHeight)
			mHeight = getDefaultHeight();
	}

	public WindowManager.LayoutParams getLayoutParam() {
		return mParams;
	}

	public boolean isLimitHeight(int Height) {
		return (getScreenHeight() <= Height);
	}

	public boolean isLimitWidth(int Width) {
		return (getScreenWidth() <= Width);
	}

	/**
	 * Any exception from the update, such as when parentView is not attached, is printed and
	 * ignored.
	 */
	public void resizePopupPlayView() {
		try {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

			if (wm != null) {
				CenterPointToParamsRect();
				wm.updateViewLayout(parentView, mParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void touchDown(MotionEvent event) {
		Lib.log("touchDown");
		startX = event.getRawX();
		startY = event.getRawY();
		mode = DRAG;
	}

	/**
	 * The center moves by the delta since the last event, and the start point is reset so that
	 * deltas are not counted twice.
	 */
	public void touchMove(MotionEvent event) {
		Lib.log("touchMove");

		if (DRAG == mode) {
			double x = event.getRawX() - startX;
			double y = event.getRawY() - startY;

			Point r = new Point(rectCenterPoint);

			rectCenterPoint.x = rectCenterPoint.x + (int) x;
			rectCenterPoint.y = rectCenterPoint.y + (int) y;

			if (!rectCenterPoint.equals(r)) {
                mMove = true;
            }

			startX = event.getRawX();
			startY = event.getRawY();

			checkMovingRange();
		} else if (ZOOM == mode) {
			newDist = spacing(event);

			// Spacing changes of 3 pixels or less are ignored, so small finger jitter does not
			// resize the window.
			if ((newDist - oldDist) > 3) {

				// Growth stops once either side reaches the screen size.
				if (isLimitWidth(mWidth) || isLimitHeight(mHeight))
					return;

				double m = newDist - oldDist;
				// The scale factor is |spacing change| / diagonal; for example, 960x540 has a
				// diagonal near 1101, so 110 pixels of spread gives about 0.1 and the size becomes
				// 1056x594.
				double n = Math.sqrt((mHeight * mHeight) + (mWidth * mWidth)); // 대각선거리
				double l = Math.sqrt((m * m) / (n * n));						// 대각선비례
				double sw = mHeight * (1 + l);									// 기존에의직각삼각형의높이
				double sh = mWidth * (1 + l);									// 기존에의직각삼각형의너비

				oldDist = newDist;
				mHeight = (int)sw;
				mWidth = (int)sh;

				checkMovingRange();
			}
			else if ((oldDist - newDist) > 3) {

				double m = newDist - oldDist;

				double n = Math.sqrt((mHeight * mHeight) + (mWidth * mWidth));

				// The same factor is negated to shrink; the center is unchanged, so the popup
				// scales around its center.
				double l = 0 - Math.sqrt((m * m) / (n * n));
				double sw = mHeight * (1 + l);
				double sh = mWidth * (1 + l);

				oldDist = newDist;
				mHeight = (int)sw;
				mWidth = (int)sh;

				checkZoomOutRange();
			}
			else {
				// oldDist is left alone here, so small changes add up until they pass the
				// threshold.
				return;
			}
		} else {
			return;
		}
		resizePopupPlayView();
	}

	/**
	 * A second finger switches to zoom, and setting both distances equal makes the first move
	 * measure from this spacing.
	 */
	public void touchPointerDown(MotionEvent event) {
		Lib.log("touchPointerDown");

		mode = ZOOM;
		newDist = spacing(event);
		oldDist = spacing(event);

	}

	/**
	 * Lifting either finger ends the zoom, and the remaining finger does not drag until the next
	 * touchDown.
	 */
	public void touchPointerUp(MotionEvent event) {
		Lib.log("touchPointerUp");
		mode = NONE;
	}

	/**
	 * The listener sees mode before it is reset, which is DRAG for a one-finger gesture but NONE
	 * after a pinch, because touchPointerUp has already cleared it.
	 */
	public void touchUp(MotionEvent event) {
		Lib.log("touchUp");

		if (mListener != null) {
			mListener.onEvent(event, mode, mWidth, mHeight);
		}

		mode = NONE;
		mMove = false;
	}

}
