package kr.obdafen.main.player.intro;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.util.ThreadUtils;

public class EBSSplashView extends RelativeLayout {
	private Context mContext = null;
	
	private CircleSwipeView mCircleSwipeView = null;
	private FrameLayout mSplashCircleLayout = null;
	private ImageView mSplashLogoView = null;
	private TextView mCopyRightView = null;
	private ImageView mLargeCircle = null;
	
	private boolean mLoadingComplete = false;
	private CallbackableAnimationDrawable mSplashLoadingAnimationDrawable = null;
	
	/**
	 * midPoint only starts the fade. The views are set to GONE in onAnimationEnd, so they do not
	 * vanish before fading.
	 */
	private CircleSwipeView.CircleSwipeViewActionListener mCircleSwipeViewActionListener = 
			new CircleSwipeView.CircleSwipeViewActionListener() {				
				@Override
				public void midPoint() {
					
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fadeout_animation);
					
					animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
							mSplashLogoView.setVisibility(GONE);
							mCopyRightView.setVisibility(GONE);
							
							if (mSplashActionListener != null) {
								mSplashActionListener.complete();
							}				
						}
					});
					
					mSplashLogoView.startAnimation(animation);
					mCopyRightView.startAnimation(animation);
				}
				
				@Override
				public void complete() {
					
				}
	};
	
	private SplashActionListener mSplashActionListener = null;	
	
	public interface SplashActionListener {
		// 실행 완료
		public void complete();
	}
	
	public EBSSplashView(Context context) {
		super(context);
		init(context);
	}

	public EBSSplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EBSSplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EBSSplashView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout to it, so findViewById on the
		// result searches this view's children.
		View view = inflater.inflate(R.layout.layout_splash_view, this);
		
		mCircleSwipeView = (CircleSwipeView)view.findViewById(R.id.view_splash_background);
		mSplashCircleLayout = (FrameLayout) view.findViewById(R.id.layout_splash_circle);
		mSplashLogoView = (ImageView)view.findViewById(R.id.view_splash_anim);
		mCopyRightView = (TextView)view.findViewById(R.id.tv_copyright);
		mLargeCircle = (ImageView)view.findViewById(R.id.large_circle);
		
		mCircleSwipeView.setUserActionListener(mCircleSwipeViewActionListener);
		
		AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.splash_animation, null);
				
		mSplashLoadingAnimationDrawable = new CallbackableAnimationDrawable(animationDrawable) {
			@Override
			protected void onAnimationFinish() {
				if (mLoadingComplete == true) {
					stopAnimateSplashLogo();

					// The center is in parent coordinates and width/2 is integer division; for
					// example, a logo at x 100 with width 201 gives 100 + 100 = 200.
					float centerX = mSplashLogoView.getX() + mSplashLogoView.getWidth()/2;
					float centerY = mSplashLogoView.getY() + mSplashLogoView.getHeight()/2;
					
					// 로고의 정 중간을 기점으로 원형 애니메이션을 시작한다.
					mCircleSwipeView.startCircleAnimation((int) centerX, (int) centerY);
				} else {
					startAnimateSplashLogo();
				}
			}
		};
		
		mSplashLogoView.setBackground(mSplashLoadingAnimationDrawable);		
	}
	
	/**
	 * stop comes first because AnimationDrawable.start does not rewind a running animation.
	 * Stopping and then starting replays from the first frame, and the overridden start schedules
	 * a new finish callback.
	 */
	public void startAnimateSplashLogo() {		
		ThreadUtils.mainPost(new Runnable() {
			
			@Override
			public void run() {
				mSplashLoadingAnimationDrawable.stop();
				mSplashLoadingAnimationDrawable.start();	
			}
		});
	}
	
	public void stopAnimateSplashLogo() {
		ThreadUtils.mainPost(new Runnable() {
			
			@Override
			public void run() {
				mSplashLoadingAnimationDrawable.stop();
			}
		});
	}
	
	/**
	 * Stops nothing itself; the logo keeps looping until its current pass ends and
	 * onAnimationFinish reads this flag.
	 */
	public void setLoadComplete() {
		mLoadingComplete = true;
	}
	
	public void setSplashActionListener(SplashActionListener listener) {
		mSplashActionListener = listener;
	}
}
