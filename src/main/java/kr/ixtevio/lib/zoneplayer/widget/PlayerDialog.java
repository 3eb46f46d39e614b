/*
 * Builds the player's alert dialogs from a STATE, an int code and an optional message, and reports
 * the pressed button to a Listener. The constructor stores state, code and message in the fragment
 * arguments. onCreateDialog reads them back, picks the message and the negative button for the
 * state, and wires both buttons through choose. choose dismisses the dialog and then calls the
 * listener with the stored state and code.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import pellabex.android.solah.sys.fragment.SolahDialogFragment;

import kr.ixtevio.lib.zoneplayer.R;

/**
 * The player's alert dialogs. Each button calls Listener.onDialog(state, code, choice) with choice
 * BUTTON_POSITIVE (1) or BUTTON_NEGATIVE (-1).
 */
public class PlayerDialog extends SolahDialogFragment {

	public enum STATE {
		DIALOG_OVERLAY_PERMISSION, DIALOG_MIRACAST_DETECT, DIALOG_NETWORK_CHANGE, DIALOG_NETWORK_WARNING,
		DIALOG_DETECT_CAPTURE, DIALOG_CONTINUE_YES_NO, DIALOG_END_REACHED
	}

	public interface Listener {
		void onDialog(STATE state, int code, int which);
	}

	/**
	 * Read back from the arguments in onCreateDialog; code is 0 and message is null when the
	 * two-argument constructor is used.
	 */
	private STATE state;
	private int code;
	private String message;
	/**
	 * Not part of the arguments, so it is null in an instance the system rebuilds until
	 * onCreateDialog falls back to the activity.
	 */
	private Listener listener;

	/**
	 * The framework uses the no-argument form to rebuild the fragment, which then gets its content
	 * only from the saved arguments.
	 */
	public PlayerDialog() {
		super();
	}

	public PlayerDialog(STATE state, Listener listener) {
		this(state, 0, null, listener);
	}

	public PlayerDialog(STATE state, int code, String message, Listener listener) {
		super();
		this.listener = listener;
		// Kept as arguments, so a dialog that the system recreates shows the same content.
		Bundle args = new Bundle();
		args.putSerializable("state", state);
		args.putInt("code", code);
		args.putString("message", message);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getArguments() != null) {
			state = (STATE) getArguments().getSerializable("state");
			code = getArguments().getInt("code");
			message = getArguments().getString("message");
		}
		// A recreated dialog answers the host activity, which is every caller's listener.
		if (listener == null && getActivity() instanceof Listener) {
			listener = (Listener) getActivity();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_common);
		// Without arguments the state is null, and the dialog shows only the title, with no
		// buttons.
		if (state == null) {
			return builder.create();
		}
		// Zero means no negative button; only the overlay, network-warning, continue and
		// end-reached states set one.
		int negative = 0;
		switch (state) {
			case DIALOG_OVERLAY_PERMISSION:
				builder.setMessage(R.string.message_permission_overlay);
				negative = R.string.cancel;
				break;
			case DIALOG_MIRACAST_DETECT:
				builder.setMessage(R.string.dialog_message_miracast_detect);
				break;
			case DIALOG_NETWORK_CHANGE:
				builder.setMessage(R.string.popup_message_network_warning);
				break;
			case DIALOG_NETWORK_WARNING:
				builder.setMessage(R.string.dialog_message_network_warning);
				negative = R.string.cancel;
				break;
			case DIALOG_DETECT_CAPTURE:
				builder.setMessage(R.string.dialog_message_detect_capture);
				break;
			case DIALOG_CONTINUE_YES_NO:
				builder.setMessage(message);
				negative = R.string.replay_first;
				break;
			case DIALOG_END_REACHED:
				builder.setMessage(R.string.dialog_message_end_reached);
				negative = R.string.replay_first;
				break;
		}
		builder.setPositiveButton(R.string.ok, (dialog, which) -> choose(BUTTON_POSITIVE));
		if (negative != 0) {
			builder.setNegativeButton(negative, (dialog, which) -> choose(BUTTON_NEGATIVE));
		}
		return builder.create();
	}

	/**
	 * Dismisses before calling back, and passes the stored state and code so one listener can tell
	 * the dialogs apart.
	 */
	private void choose(int which) {
		dismiss();
		if (listener != null) {
			listener.onDialog(state, code, which);
		}
	}
}
