/*
 * Displays a non-cancelable notice with a title, an HTML body and one OK button. It uses a layout
 * and view ids taken from the SceneSettings singleton, so that layout must contain all four ids.
 * with() builds a fresh dialog for an activity and measures the activity window's visible area at
 * that moment. onCreate then inflates the layout, fills the views and sets the dialog's minimum
 * width to 90% of that measured width.
 */
package kr.ixtevio.lib.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;

public class NotificationDialog extends Dialog {

    private static NotificationDialog instance;
    private String title;
    private String body;
    private Rect displayRectangle;
    private BaseDialogListener baseDialogListener;

    private NotificationDialog(Context context) {
        super(context);
    }

    private NotificationDialog(Context context, Activity activity, String title, String body, BaseDialogListener baseDialogListener) {
        this(context);
        this.title = title;
        this.body = body;
        this.baseDialogListener = baseDialogListener;
        displayRectangle = new Rect();
        Window window = activity.getWindow();
        // The visible frame is read once here, so later size changes of the window do not affect
        // the dialog's width.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
    }

    public static NotificationDialog with(Activity activity, String title, String body, BaseDialogListener baseDialogListener) {
        if (instance != null) instance = null;
        return new NotificationDialog(activity, activity, title, body, baseDialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SceneSettings settings = SceneSettings.instance();
        setContentView(settings.getDialogNotificationLayoutId());

        // Neither outside touches nor the back key close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView dialogTitle = (TextView) findViewById(settings.getDialogNotificationTitleId());
        TextView dialogBody = (TextView) findViewById(settings.getDialogNotificationBodyId());
        Button dialogBtn = (Button) findViewById(settings.getDialogNotificationBtnOkId());

        View dialogLayout = findViewById(settings.getDialogNotificationLayoutDialogId());
        // For example, a frame 1080 pixels wide gives a minimum width of 972.
        dialogLayout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));

        dialogTitle.setText(title);
        dialogBody.setText(Html.fromHtml(body));
        dialogBtn.setOnClickListener(view -> {
            // The click only notifies the listener with (0, 0, 1); it does not dismiss the dialog
            // here.
            if (baseDialogListener != null) baseDialogListener.onDialog(0, 0, 1);
        });
    }
}
