/*
 * Keeps at most one Snackbar on screen through a static field. Each snack overload builds a new
 * bar with getSnack, which first dismisses any bar still showing, then optionally adds an action
 * and shows it. The int overloads take a string resource id and also restyle the bar white with
 * gray text, which the String overloads do not. isSnack and dismissSnack read and clear the same
 * field.
 */
package kr.ixtevio.lib.widgets;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtil {

	private static Snackbar snackbar;

	private static Snackbar getSnack(View v, String message, int length) {
		// A previous bar that is no longer shown is replaced without a dismiss call.
		if (snackbar != null && snackbar.isShown()) {
			snackbar.dismiss();
			snackbar = null;
		}
		return snackbar = Snackbar.make(v, message, length);
	}

	private static Snackbar getSnack(View v, int message, int length) {
		if (snackbar != null && snackbar.isShown()) {
			snackbar.dismiss();
			snackbar = null;
		}
		snackbar = Snackbar.make(v, message, length);
		View view = snackbar.getView();
		view.setBackgroundColor(Color.WHITE);
		((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.GRAY);
		return snackbar;
	}


	public static boolean isSnack() {
		return snackbar != null && snackbar.isShown();
	}

	/**
	 * length is passed straight to Snackbar.make as its duration.
	 */
	public static void snack(View v, String message, int length) {
		Snackbar snackbar = getSnack(v, message, length);
		snackbar.show();
	}

	public static void snack(View v, int message, int length) {
		Snackbar snackbar = getSnack(v, message, length);
		snackbar.show();
	}

	public static void snack(View v, String message, int length, String actionMessage, View.OnClickListener listener) {
		Snackbar snackbar = getSnack(v, message, length);
		snackbar.setAction(actionMessage, listener);
		snackbar.show();
	}

	public static void snack(View v, int message, int length, String actionMessage, View.OnClickListener listener) {
		Snackbar snackbar = getSnack(v, message, length);
		snackbar.setAction(actionMessage, listener);
		snackbar.show();
	}

	public static void snack(View v, String message, int length, int actionMessage, View.OnClickListener listener) {
		Snackbar snackbar = getSnack(v, message, length);
		snackbar.setAction(actionMessage, listener);
		snackbar.show();
	}

	public static void snack(View v, int message, int length, int actionMessage, View.OnClickListener listener) {
		Snackbar snackbar = getSnack(v, message, length);
		snackbar.setAction(actionMessage, listener);
		snackbar.show();
	}

	public static void dismissSnack() {
		if (snackbar != null && snackbar.isShown()) {
			snackbar.dismiss();
			snackbar = null;
		}

	}
}
