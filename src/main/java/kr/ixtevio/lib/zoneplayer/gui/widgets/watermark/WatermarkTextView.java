/*
 * Adds nothing to TextView but setRotate, which passes degrees straight to setRotation around the
 * view's pivot.
 */
package kr.ixtevio.lib.zoneplayer.gui.widgets.watermark;

import android.content.Context;
import android.widget.TextView;

/**
 * One watermark label; setRotate turns it by the given degrees.
 */
public class WatermarkTextView extends TextView {

	public WatermarkTextView(Context context) {
		super(context);
	}

	public void setRotate(int degrees) {
		setRotation(degrees);
	}
}
