/*
 * Copies an AnimationDrawable and calls onAnimationFinish once the summed frame durations have
 * passed after each start, so subclasses can chain or repeat animations.
 */
package kr.obdafen.main.player.intro;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public abstract class CallbackableAnimationDrawable extends AnimationDrawable {
	Handler mAnimationHandler;
	
	/**
	 * Copies every frame with its duration, plus the one-shot setting, so the copy plays like the
	 * source.
	 */
	public CallbackableAnimationDrawable(AnimationDrawable aniDrawable) {
		int i = 0;
		
		for (i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
			this.addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
		}
		
		setOneShot(aniDrawable.isOneShot());
	}
	
	@Override
	public void start() {
		super.start();
		
		// new Handler() binds to the calling thread's Looper, so start must run on a thread that
		// has one. Every start posts its own finish callback.
		mAnimationHandler = new Handler();
		
        mAnimationHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                onAnimationFinish();
            }
        }, this.getTotalDuration_2());
	}
	
    /**
     * Sums all frame durations in milliseconds; for example, frames of 100, 100 and 200 give 400.
     */
    public int getTotalDuration_2() {
        int iDuration = 0;
 
        for (int i = 0; i < this.getNumberOfFrames(); i++) { 
            iDuration += this.getDuration(i); 
        }
 
        return iDuration;
    }
    
    protected abstract void onAnimationFinish();
}
