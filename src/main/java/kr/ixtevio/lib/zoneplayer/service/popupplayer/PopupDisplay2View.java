/*
 * Builds the popup player's on-screen controls. It inflates the layout, looks up each control and
 * wires the buttons and seek bar to player2, and forwards surface creation and destruction to
 * subclass hooks. A size button cycles popupSizeType through normal, large and fill. Each step
 * changes which controls are visible and where the middle row sits, then hands the type to the
 * resize/move manager the subclass supplies, and touch events go to that same manager. Control
 * taps call updateShowTime so the overlay stays up longer. initView must run before the size or
 * touch methods, because they use the views it looks up.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

public abstract class PopupDisplay2View extends PopupDisplay1Player {

    protected static final int SYSTEM_UI = 40;

    protected RelativeLayout view_layout;
    protected RelativeLayout layout_seek_bar;
    private RelativeLayout middle_layout;

    protected Toast mToast;

    protected View mHeader;
    private ImageView mBackBtn;
    private ImageView mFinishBtn;
    private ImageView mSizeBtn;

    protected View mLoading;

    protected View mFastRewind;

    protected ImageView mPlayPause;

    protected View mFastForward;

    protected View mPlayerControlRight;

    protected TextView mRateText;
    private View mRateUp;
    private View mRateDown;

    protected StrokeTextView currentTime;
    protected RangeSeekBar<Integer> rangeSeekBar;
    protected StrokeTextView durationTime;

    /**
     * mShowing says whether the overlay controls are visible. mShowingTime holds the time of the
     * last show or tap while visible, and the handler subclass resets it to 0 on hide.
     */
    protected boolean mShowing;
    protected long mShowingTime;

    /**
     * Null when the inflated layout variant has no view with this id. In that case the transport
     * buttons get the dp sizes set in code below.
     */
    private View sw600;
    protected WindowManager.LayoutParams layoutParams;
    protected int screenWidth;
    protected int screenHeight;

    /**
     * Starts as SIZE_LARGE, and initView applies it without resizing the popup window.
     */
    protected PopupSizeType popupSizeType = PopupSizeType.SIZE_LARGE;

    /**
     * Stamps the time only while the controls are visible, so a tap on hidden controls does not
     * arm a timestamp. Each stamp pushes the auto-hide check back by its full delay.
     */
    protected void updateShowTime() {
        if(mShowing) {
            mShowingTime = System.currentTimeMillis();
        }
    }

    public PopupDisplay2View(Context context) {
        super(context);
    }

    @Override
    protected SurfaceView getSurfaceView() {
        return surfaceView;
    }

    // 서피스 뷰 - 영상에 대한 부분
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;

    /**
     * Passes only creation and destruction to the abstract hooks. surfaceChanged is left empty, so
     * format or size changes are not reported.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            PopupDisplay2View.this.onSurfaceCreated(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            PopupDisplay2View.this.onSurfaceDestroyed(holder);
        }

        @SuppressWarnings("unused")
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    };

    protected abstract void onSurfaceCreated(SurfaceHolder holder);

    protected abstract void onSurfaceDestroyed(SurfaceHolder holder);

    protected abstract PopupDisplayResizeMoveMgr getPopupDisplayResizeMoveMgr();

    /**
     * Views are looked up before any listener or size logic uses them. The final
     * onChagneSizeBtn(false) depends on every field being set, including the seek bar and the time
     * labels.
     */
    protected synchronized void initView() {

        // Inflates with this view as the parent, so the findViewById calls below search this
        // popup's own children.
        View.inflate(getContext(), R.layout.popup_exo_player, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setClickable(true);

        sw600 = findViewById(R.id.popup_layout_sw600);
        mHeader = findViewById(R.id.player_header);
        view_layout = (RelativeLayout) findViewById(R.id.view_layout);
        middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
        mBackBtn = (ImageView) findViewById(R.id.player_back);
        mFinishBtn = (ImageView) findViewById(R.id.player_finish);
        mSizeBtn = (ImageView) findViewById(R.id.player_size);

        mLoading = findViewById(R.id.player_loading);

        mFastRewind = findViewById(R.id.player_fast_rewind);
        mPlayPause = (ImageView) findViewById(R.id.player_play);
        mFastForward = findViewById(R.id.player_fast_forward);
        mPlayerControlRight = findViewById(R.id.player_controller_right);
        mRateText = (TextView) findViewById(R.id.player_rate);
        mRateUp = findViewById(R.id.rate_up);
        mRateDown = findViewById(R.id.rate_down);

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goActivityCalled();
            }
        });

        mFinishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFinishBtn();
            }
        });

        mSizeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateShowTime();
                onClickSizeBtn();
            }
        });


        // Every transport and rate button first refreshes the show time and then calls player2
        // only if it exists. A tap before the player is created just keeps the overlay up.
        mFastRewind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateShowTime();
                if (player2 != null) {
                    player2.fastRewind();
                }
            }
        });

        mFastForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateShowTime();
                if (player2 != null) {
                    player2.fastForward();
                }
            }
        });

        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateShowTime();
                if (player2 != null) {
                    player2.toggle();
                }
            }
        });

        mRateUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateShowTime();
                if (player2 != null) {
                    player2.setPlaybackSpeedDelta(true);
                }
            }
        });

        mRateDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateShowTime();
                if (player2 != null) {
                    player2.setPlaybackSpeedDelta(false);
                }
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.surface_player);
        // When the configuration disallows capture, the surface is marked secure so Android keeps
        // its content out of screenshots and non-secure displays.
        if(!ConfigurationManager.getAllowCapture(getContext())) {
            surfaceView.setSecure(true);
        }

        surfaceHolder = surfaceView.getHolder();
        // The surface may not exist yet; onSurfaceCreated runs later through this callback, once
        // the surface is created.
        surfaceHolder.addCallback(mSurfaceCallback);

        layout_seek_bar = (RelativeLayout) findViewById(R.id.layout_seek_bar);

        currentTime = (StrokeTextView) findViewById(R.id.player_time);

        // Integer-typed seek bar; its range is set from the player's duration once playback is
        // prepared.
        rangeSeekBar = (RangeSeekBar<Integer>) findViewById(R.id.player_seek_bar);
        rangeSeekBar.setOnRangeSeekBarListener(seekBarChangeListener);
        durationTime = (StrokeTextView) findViewById(R.id.player_length);

        // Applies the starting size type to the controls and to the manager's default size.
        // Passing false skips resizePopupPlayView during setup.
        onChagneSizeBtn(false);
    }

    /**
     * Converts dp to pixels with the display density and sets width and height to the same value.
     * For example, 50 dp at density 2.0 gives a 100 by 100 px view.
     */
    private void setChangeDp(View view, int v) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
        view.setLayoutParams(layoutParams);
    }

    /**
     * Cycles NORMAL to LARGE to FILL and back to NORMAL. Any other value restarts the cycle at
     * NORMAL. It then applies the new type with a window resize.
     */
    private synchronized void onClickSizeBtn() {
        switch (popupSizeType) {
            case SIZE_NORMAL:
                popupSizeType = PopupSizeType.SIZE_LARGE;
                break;

            case SIZE_LARGE:
                popupSizeType = PopupSizeType.SIZE_FILL;
                break;

            case SIZE_FILL:
                popupSizeType = PopupSizeType.SIZE_NORMAL;
                break;

            default:
                popupSizeType = PopupSizeType.SIZE_NORMAL;
                break;
        }
        onChagneSizeBtn(true);
    }

    /**
     * The three known types set control visibility and the size icon. The manager then receives
     * the type and its default size, and it resizes the window only when isResize is true. If the
     * manager is null, only the controls change.
     */
    private void onChagneSizeBtn(boolean isResize) {
        switch ( popupSizeType ) {
            case SIZE_NORMAL:

                // Normal size drops the rate controls, seek bar and time labels, keeping only
                // rewind, play/pause and forward.
                mRateText.setVisibility(GONE);
                mRateUp.setVisibility(GONE);
                mRateDown.setVisibility(GONE);
                rangeSeekBar.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                durationTime.setVisibility(GONE);
                layout_seek_bar.setVisibility(GONE);
                mFastRewind.setVisibility(VISIBLE);
                mFastForward.setVisibility(VISIBLE);

                // Moves the middle control row from vertical center to the bottom edge;
                // setSizeLarge reverses both rules.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) middle_layout.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                middle_layout.setLayoutParams(layoutParams);

                // Normal size uses 50 dp for rewind and forward and 30 dp for play/pause. Large
                // size uses 60 and 50 dp.
                if(sw600 == null) {
                    setChangeDp(mFastRewind, 50);
                    setChangeDp(mFastForward, 50);
                    setChangeDp(mPlayPause, 30);
                }

                mSizeBtn.setImageResource(R.drawable.ic_popupsize_1);
                break;

            case SIZE_LARGE:
                setSizeLarge();
                mSizeBtn.setImageResource(R.drawable.ic_popupsize_2);
                break;

            case SIZE_FILL:
                // Fill uses the same control layout as large. It differs only in the icon and in
                // the type passed to the manager.
                setSizeLarge();
                mSizeBtn.setImageResource(R.drawable.ic_popupsize_3);
                break;
        }
        PopupDisplayResizeMoveMgr popupDisplayResizeMoveMgr = getPopupDisplayResizeMoveMgr();
        if(popupDisplayResizeMoveMgr != null) {
            popupDisplayResizeMoveMgr.setPopupSizeType(popupSizeType);
            popupDisplayResizeMoveMgr.setDefaultPopupSize();
            if(isResize) {
                popupDisplayResizeMoveMgr.resizePopupPlayView();
            }
        }
    }

    /**
     * Shows every control hidden by normal size and centers the middle row vertically.
     */
    private void setSizeLarge() {
        mRateText.setVisibility(VISIBLE);
        mRateUp.setVisibility(VISIBLE);
        mRateDown.setVisibility(VISIBLE);
        rangeSeekBar.setVisibility(VISIBLE);
        currentTime.setVisibility(VISIBLE);
        durationTime.setVisibility(VISIBLE);
        layout_seek_bar.setVisibility(VISIBLE);
        mFastRewind.setVisibility(VISIBLE);
        mFastForward.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) middle_layout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        middle_layout.setLayoutParams(layoutParams);

        if(sw600 == null) {
            setChangeDp(mFastRewind, 60);
            setChangeDp(mFastForward, 60);
            setChangeDp(mPlayPause, 50);
        }
    }

    protected abstract void goActivityCalled();

    protected abstract void onClickFinishBtn();

    /**
     * Does nothing without a context. Cancelling the previous toast first makes a new message
     * replace it instead of waiting behind it.
     */
    protected void toast(final String msg) {
        if (getContext() == null) {
            return;
        }

        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Only releasing the thumb seeks, so dragging does not issue a seek per move. The value goes
     * to seekTo in the same units as the range, which comes from player2.duration().
     */
    final RangeSeekBar.OnRangeSeekBarChangeListener seekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @SuppressWarnings("unused")
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar seekBar, Object value) {
            updateShowTime();
            if (player2 != null) {
                // The cast assumes the seek bar carries Integer values, as its declared type says.
                player2.seekTo((Integer) value);
            }
        }

    };

    /* Touch Event */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All four handled actions go to the manager returned by the subclass, which handles
        // dragging and resizing of the popup.
        PopupDisplayResizeMoveMgr popupDisplayResizeMoveMgr = getPopupDisplayResizeMoveMgr();
        // Masking drops the pointer index bits, so a second finger lifting still matches
        // ACTION_POINTER_UP. ACTION_POINTER_DOWN and ACTION_CANCEL are not forwarded.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                popupDisplayResizeMoveMgr.touchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                popupDisplayResizeMoveMgr.touchMove(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                popupDisplayResizeMoveMgr.touchPointerUp(event);
                break;

            case MotionEvent.ACTION_UP:
                popupDisplayResizeMoveMgr.touchUp(event);
                break;
        }
        // Returns true for every event, so this view consumes the whole gesture and keeps
        // receiving its moves.
        return true;
    }

    private void touchDragEvent(MotionEvent event) {
    }
}
