/*
 * Callback for a dialog's outcome: its state, a code and the choice made.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface BaseDialogListener {
	void onDialog(int state, int code, int choice);
}
