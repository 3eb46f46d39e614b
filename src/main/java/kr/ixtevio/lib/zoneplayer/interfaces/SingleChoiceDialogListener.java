/*
 * Callback for a single-choice dialog: its state and the chosen item's position.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface SingleChoiceDialogListener {
	void onDialog(int state, int which);
}
