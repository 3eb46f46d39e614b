/*
 * Builds modal alert dialogs whose title, text and buttons depend on an integer state, and reports
 * the user's choice through a BaseDialogListener. A getInstance factory packs the state, an
 * optional code, title and message into the fragment's arguments and keeps the listener in a
 * field. onCreateDialog later copies those arguments into fields and picks one switch branch to
 * set the title, message and buttons. In most branches the button handlers dismiss the dialog and
 * call listener.onDialog with the state, a code and a DIALOG_CHOICE value, while onCancel sends
 * DIALOG_CANCEL.
 */
package kr.ixtevio.lib.zoneplayer.gui.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import pellabex.android.solah.sys.fragment.SolahDialogFragment;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.service.settings.MipmapSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;

/**
 * Each instance shows one dialog; its configuration travels in the arguments Bundle so
 * onCreateDialog can rebuild the text from it, while the listener exists only in a field set by
 * the factories.
 */
public class CustomDialog extends SolahDialogFragment implements BaseInterface {
    /**
     * Not read anywhere in this class.
     */
    public static final String DIALOG_TAG = "download-dialog";

    /**
     * Third argument of listener.onDialog, naming the pressed button; DIALOG_CANCEL is sent only
     * from onCancel, when the dialog is cancelled rather than closed through a button.
     */
    public static final int DIALOG_CHOICE_NEGATIVE = -1;
    public static final int DIALOG_CHOICE_NEUTRAL  = 0;
    public static final int DIALOG_CHOICE_POSITIVE = 1;
    public static final int DIALOG_CANCEL          = 2;

    /**
     * KEY_STATE selects the switch branch; KEY_CODE holds the factory's currentPageIndex, which
     * many branches hand back as the second listener argument.
     */
    public static final String KEY_STATE = "state";
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";

    /**
     * Written only by the five- and eight-argument factories, and the title it fills is shown only
     * by the STATUS_MESSAGE_ALERT branch.
     */
    private static final String KEY_TITLE = "title";

    /**
     * These share the state number space with the literal case values below; 1001 to 1005 differ
     * from every literal case, including 1112 and 1113.
     */
    public static final int STATUS_UPDATE_ALERT       = 1001;
    public static final int STATUS_MESSAGE_ALERT      = 1002;
    public static final int STATUS_LOGOUT_ALERT       = 1003;
    public static final int STATUS_LATEST_STUDY_TIME  = 1004;
    public static final int STATUS_NO_NETWORK         = 1005;

    /**
     * Filled from the arguments in onCreateDialog and read again when a button lambda or onCancel
     * runs; code stays 0 and title and message stay null when their keys are absent.
     */
    private int code;
    private int state;
    private String title;
    private String message;

    /**
     * Set only by the factories and never stored in the arguments, so an instance made through the
     * no-argument constructor, as the framework does when it recreates a fragment, has a null
     * listener.
     */
    private BaseDialogListener listener;

    // 생성자
    public CustomDialog() {
        // The framework needs a public no-argument constructor to recreate the fragment; callers
        // should use getInstance so the arguments are set.
        super();
    }

    /**
     * With only KEY_STATE stored, onCreateDialog leaves code at 0 and title and message at null.
     */
    public static CustomDialog getInstance(int state) {
        CustomDialog newDialog = new CustomDialog();

        Bundle data = new Bundle();
        {
            data.putInt(KEY_STATE, state);
        }
        newDialog.setArguments(data);

        return newDialog;
    }

    /**
     * Keeps the listener, but since KEY_CODE is not stored, branches that pass code report 0.
     */
    public static CustomDialog getInstance(int state, BaseDialogListener listener) {
        CustomDialog newDialog = new CustomDialog();
        newDialog.listener = listener;

        Bundle data = new Bundle();
        {
            data.putInt(KEY_STATE, state);
        }
        newDialog.setArguments(data);

        return newDialog;
    }

    /**
     * currentPageIndex is stored under KEY_CODE and returned by branches that pass code, e.g.
     * state 16 with index 3 calls onDialog(16, 3, DIALOG_CHOICE_POSITIVE) when OK is pressed.
     */
    public static CustomDialog getInstance(int state, int currentPageIndex, BaseDialogListener listener) {
        CustomDialog newDialog = new CustomDialog();
        newDialog.listener = listener;

        Bundle data = new Bundle();
        {
            data.putInt(KEY_STATE, state);
            data.putInt(KEY_CODE, currentPageIndex);
        }
        newDialog.setArguments(data);

        return newDialog;
    }

    /**
     * The message feeds branches that show it directly or use it as a format argument, such as
     * states 14 and 16.
     */
    public static CustomDialog getInstance(int state, int currentPageIndex, String message, BaseDialogListener listener) {
        CustomDialog newDialog = new CustomDialog();
        newDialog.listener = listener;

        Bundle data = new Bundle();
        {
            data.putInt(KEY_STATE, state);
            data.putInt(KEY_CODE, currentPageIndex);
            data.putString(KEY_MESSAGE, message);
        }
        newDialog.setArguments(data);

        return newDialog;
    }

    /**
     * Besides the eight-argument overload, this is the only factory that stores a title.
     */
    public static CustomDialog getInstance(int state, int currentPageIndex, String title, String message, BaseDialogListener listener) {
        CustomDialog newDialog = new CustomDialog();
        newDialog.listener = listener;

        Bundle data = new Bundle();
        {
            data.putInt(KEY_STATE, state);
            data.putInt(KEY_CODE, currentPageIndex);
            data.putString(KEY_TITLE, title);
            data.putString(KEY_MESSAGE, message);
        }
        newDialog.setArguments(data);

        return newDialog;
    }

    // 나머지 문자열 인자는 사용하지 않는다
    public static CustomDialog getInstance(int state, int currentPageIndex, String title, String message, String fileName, String fileSize, String downloadURL, BaseDialogListener listener) {
        CustomDialog newDialog = new CustomDialog();
        newDialog.listener = listener;

        Bundle data = new Bundle();
        {
            // The Bundle gets exactly the same keys as in the five-argument overload.
            data.putInt(KEY_STATE, state);
            data.putInt(KEY_CODE, currentPageIndex);
            data.putString(KEY_TITLE, title);
            data.putString(KEY_MESSAGE, message);
        }
        newDialog.setArguments(data);

        return newDialog;
    }
    // 생성자 - END

    // 다이얼로그 생성
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // gs supplies every string and label; ms is used only for the launcher icon in the
        // STATUS_MESSAGE_ALERT branch.
        StringSettings gs = StringSettings.instance();
        MipmapSettings ms = MipmapSettings.instance();

        // getActivity() supplies the context, so the dialog has to be built while the fragment is
        // attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        {
            Bundle bundle = getArguments();
            // Without arguments the dialog has no title, message or buttons, and the fields keep
            // their defaults, so a later onCancel reports state 0.
            if (bundle == null) { return builder.create(); }
            {
                state = bundle.getInt(KEY_STATE);
                // The containsKey checks leave a field at its default when its key was never
                // stored, e.g. code stays 0 for the one- and two-argument factories.
                if (bundle.containsKey(KEY_CODE)) { code = bundle.getInt(KEY_CODE); }
                if (bundle.containsKey(KEY_TITLE)) { title = bundle.getString(KEY_TITLE); }
                if (bundle.containsKey(KEY_MESSAGE)) { message = bundle.getString(KEY_MESSAGE); }
            }

            // The message is read when the dialog is built; state and code are read again when a
            // button is clicked.
            switch(state) {
            // The default branch is chosen for every unknown state, including 0 when KEY_STATE is
            // missing. It calls listener.onDialog only when a listener is set.
            default:
            	builder.setTitle(gs.dialog_title_common());
            	// Resources.getString takes a resource id, so this setting yields an id that is
            	// resolved here instead of text passed straight to the builder.
            	builder.setMessage(getResources().getString(gs.dialog_message_error_finish()));
            	builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    // The listener is checked for null here; most branches below call it without
                    // a check, and only cases 45, 44, 46, STATUS_LATEST_STUDY_TIME and
                    // STATUS_NO_NETWORK check it. The other states must be built through a
                    // getInstance overload that passes a listener.
                    if (listener != null) {
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
            	break;
            case 1:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_network_warning());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    // Both buttons of state 1 report code 0 whether or not KEY_CODE was stored.
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                });
                break;
            case 8:
                // 업데이트
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_update_yes_no());
                builder.setPositiveButton(gs.update(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.finish(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                });
                break;
            case 25:
                // 외부 SD카드 여부 미 확인
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_no_ext_sd());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                break;
            case 13:
                // 취소 여부 확인
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_cancel_all());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                // Cancel here only dismisses, and dismissing does not go through onCancel, so the
                // listener hears nothing; states 14, 1113 and 16 behave the same way.
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                });
                break;
            case 14:
                // 취소 여부 확인
                builder.setTitle(gs.dialog_title_finish_yes_no());
                // The string resource is formatted with message as its argument, so the item text
                // supplied by the caller appears inside the fixed sentence.
                builder.setMessage(getResources().getString(gs.dialog_message_cancel_item(), message));
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    // Passing code tells the listener which item the confirmation concerns.
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                });
                break;
            case 1112:
                // 한번더 확인 창
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_network_warning2());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    // State 1112 reports code 0, while state 1113 below reports the stored code
                    // and also offers a Cancel button.
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                break;
            case 1113:
                // 한번더 확인 창
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_network_warning3());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                });
                break;
            case 16:
                builder.setTitle(gs.dialog_title_common());
                // Uses the same formatting as state 14, with the delete-item string resource.
                builder.setMessage(getResources().getString(gs.dialog_message_delete_item(), message));
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                });
                break;
            case 18:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_download_cancel());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
                break;
            case 19:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_no_content());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
                break;
            case 23:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_no_download());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                break;
            case 22:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_message_go_folder());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                });
                break;
            case 20:
                // State 20 sets no title, unlike the branches around it.
                builder.setMessage(gs.dialog_message_invalid_cert_term());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                break;
            case 21:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    // The literal 21 is sent as the code instead of the stored code field.
                    listener.onDialog(state, 21, DIALOG_CHOICE_POSITIVE);
                });
                break;
            case 17:
                builder.setTitle(gs.dialog_title_common());
                // States 21 and 17 show the caller's message as given; 17 returns the stored code
                // when OK is pressed.
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
            	break;
            case 29:
            	builder.setTitle(gs.dialog_title_common());
            	builder.setMessage(gs.dialog_confirm_delete());
            	builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
            	builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
            		dismiss();
            		listener.onDialog(state, code, DIALOG_CHOICE_NEGATIVE);
            	});
            	break;
            case 27:
            	builder.setTitle(gs.dialog_title_common());
            	builder.setMessage(gs.dialog_confirm_delete_download());
            	builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
            	builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
            		dismiss();
            		listener.onDialog(state, code, DIALOG_CHOICE_NEGATIVE);
            	});
            	break;
            case 28:
            	builder.setTitle(gs.dialog_title_common());
            	// States 27 and 28 build identical dialogs, so the listener can tell them apart
            	// only by the state argument.
            	builder.setMessage(gs.dialog_confirm_delete_download());
            	builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
            	builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
            		dismiss();
            		listener.onDialog(state, code, DIALOG_CHOICE_NEGATIVE);
            	});
            	break;
            case 33:
            	builder.setTitle(gs.dialog_title_common());
            	builder.setMessage(gs.network_error());
                // The positive button of state 33 is labelled retry rather than OK.
                builder.setPositiveButton(gs.retry(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_NEGATIVE);
                });
            	break;
            case 31:
            	builder.setTitle(gs.dialog_title_common());
            	builder.setMessage(gs.dialog_unusable_space());
            	// States 31, 32 and 34 have a single button that only dismisses, so no listener
            	// call follows.
            	builder.setPositiveButton(gs.ok(), (dialog, which) -> {
            		dismiss();
            	});
            	break;
            case 32:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_exist_active_download());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                });
                break;
            case 34:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_media_mount_error());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                });
                break;
            case 30:
            case 35:
            case 38:
            case 39:
                // This shared branch shows the caller's message with a single OK button that only
                // dismisses.
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                });
                break;
            case 40:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.message_permission_overlay());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_NEGATIVE);
                });
                break;
            case 41:
                builder.setTitle(gs.dialog_title_common());
                builder.setMessage(gs.dialog_permission_need());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                });
                break;
            case STATUS_MESSAGE_ALERT:
                // The only branch that sets an icon and the only one that shows the caller's
                // title; its negative button uses the close label.
                builder.setIcon(ms.ic_launcher());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.close(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                });
                break;
            case STATUS_UPDATE_ALERT:
                // The caller's message is shown when StringUtil.isNotBlank accepts it; otherwise
                // the stock update text is used.
                if(StringUtil.isNotBlank(message)) {
                    builder.setMessage(message);
                } else {
                    builder.setMessage(gs.dialog_update_need());
                }

                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                });
                break;
            case STATUS_LOGOUT_ALERT:
                // The logout prompt has no title and reports code 0 for both buttons.
                builder.setMessage(gs.message_logout_alert());
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                    listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                });
                break;
            case 45:
                // States 45, 1004 and 1005 show only the caller's message with one button, while
                // 44 and 46 add a Cancel button that reports back; none of these five sets a
                // title.
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    if(listener != null) {
                        listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                    }
                });
                break;
            case 44:
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    if(listener != null) {
                        listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                    }
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                    if(listener != null) {
                        listener.onDialog(state, code, DIALOG_CHOICE_NEGATIVE);
                    }
                });
                break;
            case 46:
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    if(listener != null) {
                        listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                    }
                });
                builder.setNegativeButton(gs.cancel(), (dialog, which) -> {
                    dismiss();
                    if(listener != null) {
                        listener.onDialog(state, code, DIALOG_CHOICE_NEGATIVE);
                    }
                });
                break;
            case STATUS_LATEST_STUDY_TIME:
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    if(listener != null) {
                        listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                    }
                });
                break;
            case STATUS_NO_NETWORK:
                builder.setMessage(message);
                builder.setPositiveButton(gs.ok(), (dialog, which) -> {
                    dismiss();
                    if(listener != null) {
                        listener.onDialog(state, code, DIALOG_CHOICE_POSITIVE);
                    }
                });
                break;
            }
        }

        return builder.create();
    }

    @Override
    public void onStop() {
        // Only delegates to the superclass.
        super.onStop();
    }

    // 취소 처리자
    @Override
    public void onCancel(DialogInterface dialog) {
        // The superclass handler runs before the listener is told.
        super.onCancel(dialog);

        // state holds the value copied from the arguments in onCreateDialog, or 0 if the dialog
        // was built without arguments.
        int id = state;

        if (listener != null) {
            // The code argument is always 0 here, even when KEY_CODE was stored.
            listener.onDialog(id, 0, DIALOG_CANCEL);
        }
    }
    // 취소 처리자 - END
}
