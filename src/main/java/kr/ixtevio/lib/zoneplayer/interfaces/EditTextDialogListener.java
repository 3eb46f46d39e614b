/*
 * Callback for a text-entry dialog: its state and the entered text.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface EditTextDialogListener {
	void onDialog(int state, String text);
}
