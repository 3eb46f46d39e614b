/*
 * Keeps the floating player window's position and size in a PopupSize and copies them into one
 * reused WindowManager.LayoutParams. setDefaultPopupSize derives the size from the screen width,
 * the size type and the video aspect ratio, then fits it to the screen. A gesture starts with
 * touchDown, which enters DRAG. Each touchMove shifts the popup by the finger's movement, keeps it
 * on screen and pushes the layout. touchUp reports the mode and size to the listener, then resets
 * the mode. The constructor calls setDefaultPopupSize, so popupSize exists before any touch method
 * reads it.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * 
 * 윈도우 팝업창의 사이즈조절및 움직임
 *
 */
public class PopupDisplayResizeMoveMgr {

	/**
	 * Called only from touchUp, with the release event, the mode the gesture was in, and the
	 * popup's current width and height in pixels.
	 */
	public interface ResizeMoveMgrListener {
		public abstract void onEvent(MotionEvent motionEvent, TouchMode mode, int w, int h);
	}

	/**
	 * touchDown sets DRAG, touchPointerDown sets ZOOM, and touchPointerUp or touchUp set NONE;
	 * touchMove acts only in DRAG.
	 */
	public enum TouchMode{
		NONE(0),
		DRAG(1),
		ZOOM(2);

		private final int value;

		TouchMode(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}

	/**
	 * Left and top are floats so drag deltas keep their fractions; they are cut to ints only when
	 * copied into the layout params.
	 */
	public class PopupSize {
		private float left;
		private float top;
		private int width;
		private int height;

		public PopupSize(){
			this.left = 0;
			this.top = 0;
			this.width = 0;
			this.height = 0;
		}

		public PopupSize(float left, float top, int width, int height){
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}

		public float getLeft(){
			return this.left;
		}

		public float getTop(){
			return this.top;
		}

		public int getWidth(){
			return this.width;
		}

		public int getHeight(){
			return this.height;
		}

		public void setPosition(float left, float top){
			this.left = left;
			this.top = top;
		}

		public void setSize(int width, int height){
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * One instance for the object's lifetime; getLayoutParam hands out this same object, so later
	 * moves and resizes change what callers hold.
	 */
	private WindowManager.LayoutParams mParams;

	private Context mParentContext;

	private ResizeMoveMgrListener mListener;

	/**
	 * Raw screen position of the last touch, replaced after every move so each touchMove applies
	 * only the movement since the previous event.
	 */
	private float startX;
	private float startY;

	/**
	 * Finger spacing captured when a second pointer goes down.
	 */
	private double oldDist;
	private double newDist;

	private PopupSize popupSize;
	private TouchMode mode;

	private PopupSizeType popupSizeType;

	private PopupDisplay parentView;

	//setVideoSize 함수로 전달받은 비디오 사이즈
	int videoWidth;
	int videoHeight;

	public PopupDisplayResizeMoveMgr(PopupDisplay parentView, PopupSizeType popupSizeType, ResizeMoveMgrListener listener){
		this.popupSizeType = popupSizeType;
		mListener = listener;
		mParentContext = null;
		startX = 0;
		startY = 0;
		oldDist = 1f;
		newDist = 1f;
		popupSize = null;
		mode = TouchMode.NONE;
		this.parentView = parentView;
		this.mParentContext = this.parentView.getContext();

		// From Android O, overlay windows use TYPE_APPLICATION_OVERLAY; older releases use
		// TYPE_SYSTEM_ALERT. FLAG_NOT_FOCUSABLE lets key input reach the windows underneath.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
		}else{
			mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
		}

		// Top-left gravity makes x and y offsets from the screen's top-left corner, the same frame
		// as PopupSize left and top; the 10x10 size is replaced by setDefaultPopupSize.
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = 0;
		mParams.y = 0;
		mParams.width = 10;
		mParams.height = 10;

		// Must come after mParentContext is set, because the sizing reads the display through that
		// context.
		setDefaultPopupSize();
	}

	/**
	 * Only stores the values; the popup changes size at the next setDefaultPopupSize call.
	 */
	public void setVideoSize(int videoWidth, int videoHeight){
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	/**
	 * Takes effect at the next setDefaultPopupSize call.
	 */
	public void setPopupSizeType(PopupSizeType popupSizeType){
		this.popupSizeType = popupSizeType;
	}

	//width를 기준으로 height 비율 맞추기
	private int getFixedHeight(final int width){

		float fixHeight = 0;

		// With a 1920x1080 video and width 960, the ratio is 0.5625 and the height is 540. With no
		// video size, 960 * 0.56 = 537.6, which is truncated to 537.
		if(this.videoWidth > 0 && this.videoHeight > 0){
			float ratio = (float)this.videoHeight / this.videoWidth;
			fixHeight = width * ratio;
		}else{
			//16 : 9 비율에 맞추어 리턴
			float ratio = 0.56f;
			fixHeight = width * ratio;
		}

		return (int)fixHeight;
	}

	//height를 기준으로 width 비율 맞추기
	private int getFixedWidth(final int height){
		float fixWidth = 0;

		if(this.videoWidth > 0 && this.videoHeight > 0){
			float ratio = (float)this.videoWidth / this.videoHeight;
			fixWidth = height * ratio;
		}else{
			//9 : 16 비율에 맞추어 리턴
			float ratio = 0.56f;
			// The fallback divides by the same 0.56, so height 540 gives 964.28, truncated to 964.
			fixWidth = height / ratio;
		}

		return (int)fixWidth;
	}

	public synchronized WindowManager.LayoutParams getLayoutParam(){
		return mParams;	
	}

	//PopupSizeType에 따라 플레이뷰 사이즈조절
	//PopupPlayView 사이즈업데이트
	public synchronized void setDefaultPopupSize(){
		// For a 1080-wide screen, NORMAL gives 540, LARGE gives 1080 - 270 = 810, and FILL gives
		// 1080. If the display can't be read, the width falls back to 240.
		final Point displaySize = getDisplaySize();
		int fixedWidth = getScreenWidth();

		if(fixedWidth <= 0){
			fixedWidth = 240;
		}

		switch(this.popupSizeType){
		case SIZE_NORMAL:
			//화면의 가로세로비 중 width길이의 1/2
			fixedWidth = (int)Math.floor((fixedWidth /2));
			break;

		case SIZE_LARGE:
			//화면의 가로세로비 중 width길이의 3/4
			fixedWidth -= (int)Math.floor((fixedWidth /4));
			break;

		case SIZE_FILL:
			//화면의 가로세로비 중 width길이의 전체 크기
			break;

		default:
			//화면의 가로세로비 중 width길이의 1/2
			fixedWidth = (int)Math.floor((fixedWidth /2));
			break;
		}

		int fixedHeight = getFixedHeight(fixedWidth);

		// On the first call the popup is anchored to the bottom-right corner. Later calls keep its
		// current position and change only its size.
		if(popupSize == null){
			if(displaySize != null){
				//화면의 우측 하단에 배치
				popupSize = new PopupSize(displaySize.x - fixedWidth, displaySize.y - fixedHeight, fixedWidth, fixedHeight);
			}else{
				popupSize = new PopupSize(0, 0, fixedWidth, fixedHeight);
			}
		}else{
			popupSize.setSize(fixedWidth, fixedHeight);
		}
		
		// Fits the popup to the screen while keeping the aspect ratio. On 1920x1080 with FILL and
		// a 4:3 video, the width 1920 gives a height of 1440. That is over 1080, so the height
		// becomes 1080 and the width 1440.
		if(displaySize != null){
			if(fixedWidth > displaySize.x){
				fixedWidth = displaySize.x;
				fixedHeight = getFixedHeight(fixedWidth);
			}

			if(fixedHeight > displaySize.y){
				fixedHeight = displaySize.y;
				fixedWidth = getFixedWidth(fixedHeight);
			}

			popupSize.setSize(fixedWidth, fixedHeight);
		}
		
		// Re-clamps the stored position, because a larger size can push the old position off
		// screen. It also lifts the negative coordinates that the bottom-right anchor gives when
		// the popup fills the screen.
		setPopupPosition(popupSize.getLeft(), popupSize.getTop());			
		resizePopupPlayView();
	}

	private Context getContext(){
		return mParentContext;
	}

	/**
	 * Returns null when there is no context or window service; callers treat null as an unknown
	 * screen size.
	 */
	private Display getDisplay(){
		Context context = getContext();
		if(context == null) return null;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if(wm == null) return null;
		Display display = wm.getDefaultDisplay();
		return display;
	}

	private Point getDisplaySize(){
		Display display = getDisplay();
		if(display == null) return null;
		Point result = new Point();
		display.getSize(result);
		return result;
	}

	private int getScreenWidth(){
		Point size = getDisplaySize();
		if(size == null) return 0;
		return size.x;
	}

	private int getScreenHeight(){
		Point size = getDisplaySize();
		if(size == null) return 0;
		return size.y;
	}

	/**
	 * Raw coordinates are screen-based, so moving the window under the finger does not change the
	 * measured deltas.
	 */
	public void touchDown(MotionEvent motionEvent){	
		startX = motionEvent.getRawX();
		startY = motionEvent.getRawY();
		mode = TouchMode.DRAG;
	}

	/**
	 * spacing reads pointers 0 and 1, so it needs at least two pointers down, which a pointer-down
	 * event provides.
	 */
	public void touchPointerDown(MotionEvent motionEvent){
		mode = TouchMode.ZOOM;
		newDist = spacing(motionEvent);
		oldDist = spacing(motionEvent);
	}

	/**
	 * Lifting either finger ends the gesture; dragging resumes only after a new touchDown.
	 */
	public void touchPointerUp(MotionEvent motionEvent){
		mode = TouchMode.NONE;
	}

	/**
	 * The listener gets the mode as it was during the gesture, before it is reset to NONE.
	 */
	public void touchUp(MotionEvent motionEvent){
		if(mListener != null) mListener.onEvent(motionEvent, mode, popupSize.getWidth(), popupSize.getHeight());
		mode = TouchMode.NONE;
	}

	/**
	 * Clamps the right and bottom edges first, then the left and top edges, so a popup larger than
	 * the screen is pinned at 0. Example: with screen width 1080, popup width 540 and left 700,
	 * left becomes 540. If the display is unknown, the position is left unchanged.
	 */
	private void setPopupPosition(float left, float top){
		final Point displaySize = getDisplaySize();

		if(displaySize != null){
			if( left + popupSize.getWidth() > displaySize.x){
				left = displaySize.x - popupSize.getWidth();
			}

			if( top + popupSize.getHeight() > displaySize.y){
				top = displaySize.y - popupSize.getHeight();
			}

			if( left < 0) left = 0;
			if( top < 0) top = 0;

			popupSize.setPosition(left, top);
		}
	}

	/**
	 * Example: startX is 100 and the finger moves to 130, so deltaX is 30 and the popup's left
	 * grows by 30 before startX becomes 130.
	 */
	public synchronized void touchMove(MotionEvent motionEvent){
		final Point displaySize = getDisplaySize();
		if(displaySize == null) return;

		if(TouchMode.DRAG == mode){	
			float newX = motionEvent.getRawX();
			float newY = motionEvent.getRawY();
			float deltaX = newX - startX;
			float deltaY = newY - startY;

			if(deltaX != 0 || deltaY != 0){
				setPopupPosition(popupSize.getLeft() + deltaX, popupSize.getTop() + deltaY);
			}
			// The start point is reset even when clamping stopped the popup, so movement past a
			// screen edge does not build up.
			startX = motionEvent.getRawX();
			startY = motionEvent.getRawY();
		}else{
			return;
		}

		resizePopupPlayView();
	}

	/**
	 * Does nothing while parentView is not opened, because updateViewLayout needs the view
	 * attached. Any exception, including one from a null context, is printed and swallowed.
	 */
	public synchronized void resizePopupPlayView(){
		try{
			WindowManager mWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			if(mWindowManager == null || parentView.isOpened() == false) return;
			setLayoutParamByPopupSize();
			mWindowManager.updateViewLayout(parentView, mParams);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Fractional left and top values are truncated here.
	 */
	private synchronized void setLayoutParamByPopupSize(){
		mParams.x = (int)popupSize.getLeft();
		mParams.y = (int)popupSize.getTop();
		mParams.width = popupSize.getWidth();
		mParams.height = popupSize.getHeight();
	}

	/**
	 * Euclidean distance between the first two pointers, in the view's own coordinates.
	 */
	private double spacing(MotionEvent motionEvent) {
		double x = motionEvent.getX(0) - motionEvent.getX(1);
		double y = motionEvent.getY(0) - motionEvent.getY(1);
		return Math.sqrt((double) x * x + y * y);
	}
}
