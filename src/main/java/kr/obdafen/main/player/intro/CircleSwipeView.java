/*
 * Draws four filled circles that grow from one point on top of the image, each starting 300 ms
 * after the one before, until the fourth covers the larger side of the view. startCircleAnimation
 * sets the center and start time and triggers drawing. Each onDraw then enlarges the radii and
 * calls invalidate to request the next frame. A listener gets midPoint once, when the fourth
 * circle passes the smaller side, and complete when that circle reaches the larger side.
 */
package kr.obdafen.main.player.intro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.util.ThreadUtils;

public class CircleSwipeView extends ImageView {
	/**
	 * Pixels added to each active radius per drawn frame, so growth speed follows the frame rate,
	 * not elapsed time.
	 */
	private final static int INC_RADIUS = 30;
	
	private boolean mIsAnimated = false;
	/**
	 * Set by startCircleAnimation and cleared after midPoint fires, so midPoint is reported at
	 * most once per run.
	 */
	private boolean mCallbackMidPoint = false;
	private long mStartTime = 0; 
	
	private Paint mCircle1Paint = null;
	private Paint mCircle2Paint = null;
	private Paint mCircle3Paint = null;
	private Paint mCircle4Paint = null;
	
	private int mScrWidth = 0;
	private int mSrcHeight = 0;
		
	private float mCX = 0;
	private float mCY = 0;
	
	private float mCircle1Rad = 0; 
	private float mCircle2Rad = 0;
	private float mCircle3Rad = 0;
	private float mCircle4Rad = 0;
	

	private CircleSwipeViewActionListener mCircleSwipeViewActionListener= null;
	
	public interface CircleSwipeViewActionListener {
		public void midPoint();
		public void complete();
	}
	
	public CircleSwipeView(Context context) {
		super(context);
		init();
	}
	
	public CircleSwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleSwipeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	} 
	
	private void init() {
		mCircle1Paint = new Paint();
		mCircle2Paint = new Paint();
		mCircle3Paint = new Paint();
		mCircle4Paint = new Paint();

		mCircle1Paint.setColor(this.getResources().getColor(R.color.blue_300));
		mCircle2Paint.setColor(this.getResources().getColor(R.color.blue_200));
		mCircle3Paint.setColor(this.getResources().getColor(R.color.blue_100));
		mCircle4Paint.setColor(this.getResources().getColor(R.color.white));	
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (mIsAnimated == true) {

        	long curTime = System.currentTimeMillis();
        	
        	// Later circles are drawn after earlier ones, so each newer circle paints over the
        	// center of the one before.
        	mCircle1Rad += INC_RADIUS;
    		canvas.drawCircle(mCX, mCY, mCircle1Rad, mCircle1Paint);
    		
    		if (curTime - mStartTime > 300) {
    			mCircle2Rad += INC_RADIUS;
    			canvas.drawCircle(mCX, mCY, mCircle2Rad, mCircle2Paint);
    		}
    		
    		if (curTime - mStartTime > 600) {
    			mCircle3Rad += INC_RADIUS;
    			canvas.drawCircle(mCX, mCY, mCircle3Rad, mCircle3Paint);
    		}
    		
    		if (curTime - mStartTime > 900) {
    			mCircle4Rad += INC_RADIUS;
    			canvas.drawCircle(mCX, mCY, mCircle4Rad, mCircle4Paint);
    		}
    		
    		// On a 1080×1920 view the fourth circle keeps growing while its radius is below 1920.
    		// midPoint fires on the first frame where the radius passes 1080, which is 1110 after
    		// 37 steps. complete fires on the frame where the radius reaches 1920, after 64 steps.
    		if (mCircle4Rad < (mScrWidth < mSrcHeight ? mSrcHeight : mScrWidth)) {
    			invalidate();
    			
    			if (mCircle4Rad > (mScrWidth < mSrcHeight ? mScrWidth : mSrcHeight) &&
    					mCallbackMidPoint == true) {
    				if (mCircleSwipeViewActionListener != null) {
    					mCircleSwipeViewActionListener.midPoint();
    				}	
    				
    				mCallbackMidPoint = false;
    			}
    		}
    		else {
    			if (mCircleSwipeViewActionListener != null) {
    				mCircleSwipeViewActionListener.complete();
    			}
    			
    			// Clearing the flag ends the invalidate loop; later draws show only the image.
    			mIsAnimated = false;
    		}
        }
    }
	
	public void setUserActionListener(CircleSwipeViewActionListener listener) {
		mCircleSwipeViewActionListener = listener;
	}
	
	/**
	 * Width and height are read inside the posted runnable, so they are the sizes when the
	 * runnable runs, not when this method is called.
	 */
	public void startCircleAnimation(final int centerPointX, final int centerPointY) {
		ThreadUtils.mainPost(new Runnable() {
			
			@Override
			public void run() {
				mIsAnimated = true;
				mCallbackMidPoint = true;
				
				mScrWidth = getWidth();
				mSrcHeight = getHeight();
			
				mCX = centerPointX;
				mCY = centerPointY;
		
				invalidate();
				// invalidate only schedules a draw, so setting the start time right after it still
				// happens before the first onDraw.
				mStartTime = System.currentTimeMillis();		
			}
		});
	}
}
