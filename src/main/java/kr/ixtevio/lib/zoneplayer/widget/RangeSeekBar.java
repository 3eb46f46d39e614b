/*
 * Maps an absolute value range onto SeekBar's zero-based progress by keeping the minimum as an
 * offset. setRangeValues sets the offset and the bar's max, setCurrentValue subtracts the offset,
 * and both listener callbacks add it back. The bar registers itself as its own change listener, so
 * outside code must use setOnRangeSeekBarListener instead of setOnSeekBarChangeListener.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar over the value range min..max (milliseconds for the player). The listener gets the
 * value, not the progress: values are progress + min.
 */
public class RangeSeekBar<T extends Number> extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	public interface OnRangeSeekBarChangeListener {
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue);

		void onStopTrackingTouch(RangeSeekBar seekBar, Object value);
	}

	private int minValue;
	private boolean tracking;
	private OnRangeSeekBarChangeListener listener;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public void setOnRangeSeekBarListener(OnRangeSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setRangeValues(int min, int max) {
		minValue = min;
		// A max below min gives a bar of zero length. For the range 1000..61000 the max is 60000,
		// and setCurrentValue(31000) then sets progress 30000.
		setMax(Math.max(0, max - min));
	}

	/**
	 * Ignored while the user drags, so playback ticks do not move the thumb under the finger.
	 */
	public void setCurrentValue(int value) {
		if (!tracking) {
			setProgress(value - minValue);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && listener != null) {
			// Only changes made by the user are reported. The argument in the maxValue position is
			// the current value, progress plus min, boxed as an Integer.
			listener.onRangeSeekBarValuesChanged(this, minValue, progress + minValue);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		if (listener != null) {
			listener.onStopTrackingTouch(this, getProgress() + minValue);
		}
	}
}
