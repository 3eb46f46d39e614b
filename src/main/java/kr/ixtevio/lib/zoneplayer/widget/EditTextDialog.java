/*
 * Shows an input dialog whose layout and buttons depend on a state code stored in the fragment
 * arguments, and reports the result to an EditTextDialogListener along with that code. getInstance
 * builds the dialog. onCreateDialog reads the state, recovers the listener from the target
 * fragment when needed, and inflates the matching layout. OK sends the typed text; in seek-time
 * mode a second button sends a fixed value instead.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import pellabex.android.solah.sys.fragment.SolahDialogFragment;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.interfaces.EditTextDialogListener;

/**
 * A general purpose dialog to get users editText input.
 * 
 */
public class EditTextDialog extends SolahDialogFragment {

	/**
	 * Set in onCreateDialog and read by the button listeners; it stays unset for any state code
	 * other than the two below.
	 */
	private EditText et;

	private EditTextDialogListener listener;
	public static final String DIALOG_TAG = "EDIT_TEXT_DIALOG";

	/**
	 * Returned with every result so that one listener can tell the two modes apart.
	 */
	private int state;
	public static final int STATE_ADMIN_MODE = 1;
	public static final int STATE_SEEK_TIME = 2;
	private static final String KEY_STATE = "state";

	public static EditTextDialog getInstance(int state,
			EditTextDialogListener listener) {
		EditTextDialog dialog = new EditTextDialog();
		// The listener lives only in this field, not in the arguments; a dialog recreated by
		// the system takes it from its target fragment instead.
		dialog.listener = listener;
		if (listener instanceof Fragment) dialog.setTargetFragment((Fragment) listener, 0);
		Bundle args = new Bundle();
		args.putInt(KEY_STATE, state);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		Bundle bundle = getArguments();
		// The state is read from arguments so it survives recreation.
		state = bundle.getInt(KEY_STATE);
		if (listener == null && getTargetFragment() instanceof EditTextDialogListener) {
			listener = (EditTextDialogListener) getTargetFragment();
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		View view = null;
		// Any other state produces an empty dialog with no buttons, so neither click listener can
		// fire.
		switch (state) {
		case STATE_ADMIN_MODE:
			view = inflater.inflate(R.layout.dialog_edittext, null);
			et = (EditText) view.findViewById(R.id.et_input);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok, dismissListener);
			break;
		case STATE_SEEK_TIME:
			view = inflater.inflate(R.layout.dialog_seek_time, null);
			et = (EditText) view.findViewById(R.id.et_input);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok, dismissListener);
			builder.setNegativeButton(R.string.value_default, defaultListener);
			break;
		}

		return builder.create();
	}

	/**
	 * Sends the current input text, which may be empty; the dialog closes even when there is no
	 * listener.
	 */
	DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (listener != null) {
				listener.onDialog(state, et.getText().toString());
			}
			dialog.dismiss();
		}
	};

	/**
	 * Ignores whatever was typed and reports the string "10" with the current state.
	 */
	DialogInterface.OnClickListener defaultListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (listener != null) {
				listener.onDialog(state, "10");
			}
			dialog.dismiss();
		}
	};
}
