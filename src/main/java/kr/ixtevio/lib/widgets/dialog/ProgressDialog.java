/*
 * The factory makes the fragment non-cancellable, and onCreateDialog builds an AlertDialog around
 * a padded spinner.
 */
package kr.ixtevio.lib.widgets.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A wait indicator over the screen while files and rows are deleted; it cannot be cancelled, only
 * dismissed by its owner.
 */
public class ProgressDialog extends DialogFragment {

    public static ProgressDialog getInstance(int state) {
        ProgressDialog dialog = new ProgressDialog();
        // Cancelable false on the fragment stops back presses and outside touches from closing the
        // dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(requireContext());
        // 24dp converted to pixels; at density 2.0 that is 48 pixels on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(requireContext()).setView(progressBar).create();
    }
}
