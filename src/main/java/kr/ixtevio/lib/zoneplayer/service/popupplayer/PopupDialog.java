/*
 * Shows one in-layout confirmation dialog by adding a full-size, clickable FrameLayout to a
 * ViewGroup the caller passes in. The static with() factory removes any dialog still showing,
 * creates a new one, stores it in the static instance field and calls the second init, which fills
 * in the message and buttons and attaches the view. Each button, and a touch on the dialog area,
 * removes the view from rootView, clears instance and reports to the listener, so with() keeps at
 * most one tracked dialog on screen.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;

/**
 * @FileName : PopupDialog.java
 * @Description : rootView 위에 표시되는 다이얼로그
 */
public class PopupDialog extends FrameLayout {
/**
 * Shared by with() and by every click and touch handler; the handlers act on this field rather
 * than on their enclosing object, so it must point at the dialog they belong to.
 */
private static PopupDialog instance;

    ViewGroup rootView;
    PopupDialogListener listener;

    View layoutDialog;
    TextView tvMessage;
    TextView tvBtn0;
    TextView tvBtn1;

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    public PopupDialog(Context context) {
        super(context);
        init();
    }

    public PopupDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * setClickable(true) lets the full-size overlay take taps, so they do not fall through to the
     * views underneath it.
     */
    void init() {
        inflate(getContext(), R.layout.dialog_popup, this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setClickable(true);
        layoutDialog = (View) findViewById(R.id.layout_dialog);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvBtn0 = (TextView) findViewById(R.id.tv_button_0);
        tvBtn1 = (TextView) findViewById(R.id.tv_button_1);
    }

    public interface PopupDialogListener {
        void onDialog(int state, int code, int value);
        void onCancel();
    }

    /**
     * Relies on with() having already set instance to this object, because rootView and listener
     * are written through the static field. A blank label leaves that button untouched, so the
     * layout's defaults decide whether it shows.
     */
    void init(final int state, final int code, String message, String strBtn1, String strBtn2, ViewGroup rootView, PopupDialogListener listener) {
        if (StringUtil.isNotBlank(message))
            tvMessage.setText(message);
        this.instance.rootView = rootView;
        this.instance.listener = listener;

        // An ACTION_DOWN on the dialog area counts as a cancel: onCancel fires before the view is
        // removed, and the touch is consumed. Other actions return false.
        layoutDialog.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if(instance != null && instance.rootView != null) {
                        if(instance.listener != null) instance.listener.onCancel();
                        instance.rootView.removeView(instance);
                        instance = null;
                    }
                    return true;
                }

                return false;
            }
        });
        if(StringUtil.isNotBlank(strBtn1)){
            TextView tvButton = (TextView) findViewById(R.id.tv_button_0);
            tvButton.setText(strBtn1);
            tvButton.setVisibility(VISIBLE);
            tvButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is copied to a local before instance is cleared, so removal and
                    // the listener call still have it. The first button reports RESULT_OK (0) as
                    // the value, along with the state and code given to with().
                    PopupDialog dialog = instance;
                    dialog.rootView.removeView(dialog);
                    instance = null;
                    if(dialog.listener != null) dialog.listener.onDialog(state, code, RESULT_OK);
                }
            });
        }
        if(StringUtil.isNotBlank(strBtn2)){
            TextView tvButton = (TextView) findViewById(R.id.tv_button_1);
            tvButton.setText(strBtn2);
            tvButton.setVisibility(VISIBLE);
            tvButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupDialog dialog = instance;
                    dialog.rootView.removeView(dialog);
                    instance = null;
                    // The second button reports RESULT_CANCEL (1) in the same way.
                    if(dialog.listener != null) dialog.listener.onDialog(state, code, RESULT_CANCEL);
                }
            });
        }

        rootView.addView(instance);
    }

    public static PopupDialog with(Context context, int state, int code, String message, String strBtn1, String strBtn2, ViewGroup rootView, PopupDialogListener listener) {

        // A null context returns null and leaves any dialog already showing in place.
        if(context == null) return null;
        // Its listener is dropped before removal, so a replaced dialog gets no callback.
        if(instance != null) {
            instance.rootView.removeView(instance);
            instance.listener = null;
            instance = null;
        }

        instance = new PopupDialog(context);
        instance.init(state, code, message, strBtn1, strBtn2, rootView, listener);

        return instance;
    }
}
