/*
 * Overlays a text watermark on a FrameLayout using nine text views pinned to a three-by-three
 * grid, indexed 0 to 8 row by row from the top-left. Setters store style and placement options and
 * return this for chaining; setWatermarkConfigure applies a whole config through them. Each update
 * call is throttled by the interval. It hides every cell, then picks cell indices, either the
 * configured list or a random distinct subset of it. It shows the text in those cells with the
 * current color, size, rotation and weight, and colorString builds the ARGB string that update
 * parses.
 */
package kr.ixtevio.lib.zoneplayer.gui.widgets.watermark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Random;

import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;

public class Watermark {
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// Fields..
	//////////////////////////////////////////////////////////////////////////////////////////////

	private Context context = null;

	/**
	 * One view per grid cell; the index is the position number used by _positions, the margin
	 * setters and update.
	 */
	private WatermarkTextView[] textViews = new WatermarkTextView[9];

	private String _tag = null;

	private String[] _tags = null;

	private FrameLayout layout = null;

	/**
	 * Time of the last redraw in ms since the epoch; 0 means nothing has been drawn yet, so the
	 * first enabled update always draws.
	 */
	private long lastTime = 0;
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor..
	//////////////////////////////////////////////////////////////////////////////////////////////

	public Watermark (Context c, FrameLayout l) {
		this.context = c;
		this.layout = l;
		initView();
	}
	
	/**
	 * Creates the nine views with wrap-content size, gives each its cell's gravity and adds it
	 * hidden to the layout; the switch covers every index from 0 to 8.
	 */
	private void initView() {
		int i, len = textViews.length;
		int w = FrameLayout.LayoutParams.WRAP_CONTENT,
			h = FrameLayout.LayoutParams.WRAP_CONTENT;
		for (i = 0; i < len; i++) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
			WatermarkTextView textView = (textViews[i] = new WatermarkTextView(this.context));
			switch (i) {
				case 0  : params.gravity = Gravity.TOP    |Gravity.LEFT  ; break;
				case 1  : params.gravity = Gravity.TOP    |Gravity.CENTER; break;
				case 2  : params.gravity = Gravity.TOP    |Gravity.RIGHT ; break;
				case 3  : params.gravity = Gravity.CENTER |Gravity.LEFT  ; break;
				case 4  : params.gravity = Gravity.CENTER |Gravity.CENTER; break;
				case 5  : params.gravity = Gravity.CENTER |Gravity.RIGHT ; break;
				case 6  : params.gravity = Gravity.BOTTOM |Gravity.LEFT  ; break;
				case 7  : params.gravity = Gravity.BOTTOM |Gravity.CENTER; break;
				case 8  : params.gravity = Gravity.BOTTOM |Gravity.RIGHT ; break;
			}
			textView.setLayoutParams(params);
			textView.setVisibility(View.GONE);
			this.layout.addView(textView);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// Public Methods..
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	public void setSize(double width, double height) {
		// Rounds fractional sizes up, so 100.2 by 50.0 becomes 101 by 50, and edits the layout's
		// existing params, which must already be set.
		ViewGroup.LayoutParams params = this.layout.getLayoutParams();
		params.width = (int) Math.ceil(width);
		params.height = (int) Math.ceil(height);
		this.layout.setLayoutParams(params);
	}
	
	public void hide() {
		for (int i = 0, len = textViews.length; i < len; i++) {
			textViews[i].setVisibility(View.GONE);
		}
	}
	
	public void update() {
		// When disabled, clears any visible text and leaves lastTime untouched.
		if (!this._use) {
			hide();
			return;
		}
		
		long time = this.lastTime;
		long timeNow = System.currentTimeMillis();
		// Skips redraws until more than the interval has passed: with 2000 ms and a last draw at
		// 10000, a call at 12000 returns and one at 12001 redraws.
		if (this.lastTime != 0 && (timeNow - time) <= this._intervalTime) {
			return;
		}
		
		int[] positions = null;
		hide();
		if (!this._random) {
			// Fixed mode shows every configured position; _multi limits only random mode.
			positions = patchFix();
		} else {
			positions = patchRandom();
		}
		
		for (int i = 0, len = positions.length; i < len; i++) {
			int pos = positions[i];
			// fixPositions does not range-check values, so indices outside 0 to 8 can reach here
			// from setPositions and are skipped.
			if (pos < 0 || pos >= this.textViews.length) {
				continue;
			}
			
			WatermarkTextView textView = this.textViews[pos];
			// With no text set nothing becomes visible, yet lastTime is still advanced below.
			if (this._tag != null) {
				String tag = this._tag;
				textView.setVisibility(View.VISIBLE);
				textView.setText(tag);
				textView.setTextColor(Color.parseColor(colorString()));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this._fontSize);
				textView.setRotate(this._rotate);
				textView.setTypeface(null, this._fontWeight ? Typeface.BOLD : Typeface.NORMAL);
			}
		}
		
		this.lastTime = timeNow;
	}
	
	public String colorString() {
		// Alpha in 0 to 1 becomes a hex byte: 0.5 gives 127.5, rounded to 128, written 80; 0.02
		// gives 5, padded to 05.
		String alpha = Integer.toString(Math.round(this._alpha * 255), 16);
		if (alpha.length() == 1) {
			alpha = "0" + alpha;
		}
		
		StringBuilder sb = new StringBuilder("#").append(alpha);
		
		String color = this._color;
		// A null color falls back to red and a leading # is stripped, so "#00FF00" at alpha 1
		// yields "#ff00FF00".
		if (this._color == null) {
			color = "ff0000";
		} else if (this._color.charAt(0) == '#') {
			color = this._color.substring(1);
		}
		sb.append(color);
		
		return sb.toString();
	}
	
	/**
	 * Resets _positions to all nine cells when it is null, empty, shorter than _multi, or holds a
	 * repeated value, such as {0,4,4}; this leaves patchRandom enough distinct values to pick
	 * from.
	 */
	public void fixPositions() {
		if (this._positions == null || this._positions.length == 0) {
			this._positions = new int[] {0,1,2,3,4,5,6,7,8};
		}
		if (this._positions.length < this._multi) {
			this._positions = new int[] {0,1,2,3,4,5,6,7,8};
		}
		boolean overlap = false;
		for (int i = 0, len_i = this._positions.length; i < len_i; i++) {
			int x = this._positions[i];
			for (int j = i+1, len_j = this._positions.length; j < len_j; j++) {
				int y = this._positions[j];
				if (x == y) {
					overlap = true;
					break;
				}
			}
			if (overlap) {
				break;
			}
		}
		if (overlap) {
			this._positions = new int[] {0,1,2,3,4,5,6,7,8};
		}
	}
	
	public int[] patchFix() {
		fixPositions();
		
		// Returns a copy, so changing the result does not alter _positions.
		int[] output = new int[this._positions.length];
		for (int i = 0, len = this._positions.length; i < len; i++) {
			output[i] = this._positions[i];
		}
		return output;
	}
	
	public int[] patchRandom() {
		fixPositions();
		
		int[] output = new int[this._multi];
		Random rand = new Random();
		rand.setSeed(System.currentTimeMillis());
		for (int i = 0; i < this._multi; i++) {
			boolean overlap = false;
			int rand_i = 0;
			// Draws an index again until its value is not already in output[0..i-1]; because the
			// positions are distinct and at least _multi long, an unused value always exists. With
			// _multi 2 over {0,8} the result is {0,8} or {8,0}.
			do {
				rand_i = rand.nextInt(this._positions.length);
				overlap = false;
				for (int j = 0; j < i; j++) {
					if (output[j] == this._positions[rand_i]) {
						overlap = true;
					}
				}
			} while (overlap == true);
			output[i] = this._positions[rand_i];
		}
		return output;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// Configs..
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	private boolean _use = false;
	public Watermark setUse(boolean use) { this._use = use; return this; }
	
	private long _intervalTime = 2000;
	public Watermark setIntervalTime(long intervalTime) {
		// Values under 500 ms are ignored, keeping the previous interval.
		if(intervalTime >= 500) this._intervalTime = intervalTime;
		return this;
	}
	
	private int _multi = 1;
	/**
	 * Clamped to 1 to 9 so random mode never asks for more cells than the grid has: 0 becomes 1
	 * and 12 becomes 9.
	 */
	public Watermark setMulti(int m) { this._multi = m < 1 ? 1 : m > 9 ? 9 : m; return this; }
	
	private boolean _random = false;
	public Watermark setRandom(boolean b) { this._random = b; return this; }
	
	private int[] _positions = null;
	public Watermark setPositions(int[] a) { this._positions = a; return this; }

	public Watermark setTag(String v) { this._tag = v; return this; }

	private String _color = "FF0000";
	public Watermark setTextColor(String v) { this._color = v; return this; }

	private int _fontSize = 12;
	/**
	 * Minimum 6; update applies it in sp units.
	 */
	public Watermark setTextSize(int v) { this._fontSize = v < 6 ? 6 : v; return this; }

	private boolean _fontWeight = false;
	public Watermark setFontWeight(boolean v) { this._fontWeight = v; return this; }

	/**
	 * Edits the top row's params (0, 1, 2) in place; the other margin setters cover the bottom row
	 * 6, 7, 8, the left column 0, 3, 6 and the right column 2, 5, 8, so the center cell 4 gets no
	 * margin.
	 */
	public Watermark setMarginTop(int v) {
		int[] poses = new int[] {0,1,2};
		for (int i = 0, len = poses.length; i < len; i++) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.textViews[poses[i]].getLayoutParams();
			params.topMargin = v;
		}
		return this;
	}
	public Watermark setMarginBottom(int v) {
		int[] poses = new int[] {6,7,8};
		for (int i = 0, len = poses.length; i < len; i++) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.textViews[poses[i]].getLayoutParams();
			params.bottomMargin = v;
		}
		return this;
	}
	public Watermark setMarginLeft(int v) {
		int[] poses = new int[] {0,3,6};
		for (int i = 0, len = poses.length; i < len; i++) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.textViews[poses[i]].getLayoutParams();
			params.leftMargin = v;
		}
		return this;
	}
	public Watermark setMarginRight(int v) {
		int[] poses = new int[] {2,5,8};
		for (int i = 0, len = poses.length; i < len; i++) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.textViews[poses[i]].getLayoutParams();
			params.rightMargin = v;
		}
		return this;
	}

	private int _rotate = 0;
	public Watermark setRotate(int v) { this._rotate = v; return this; }

	private float _alpha = 1.0f;
	public Watermark setAlpha(float v) { this._alpha = v; return this; }

	/** @param waterMark  kr.ixtevio.lib.zoneplayer.data.ZonePlayerData.Watermark  */
	public void setWatermarkConfigure(ZonePlayerData.Watermark waterMark) {
		// A null config turns the watermark off and keeps the other settings.
		if (waterMark == null) {
			setUse(false);
			return;
		}
		
		// Maps the config to one random cell out of all nine, in normal weight, with margins of 20
		// on every edge.
		setUse(waterMark.use)
		.setIntervalTime(waterMark.interval)
		.setMulti(1)
		.setPositions(new int[]{0,1,2,3,4,5,6,7,8})
		.setRandom(true)
		.setTag(waterMark.text)
		.setTextColor(waterMark.color)
		.setTextSize(waterMark.fontSize)
		.setAlpha(waterMark.alpha)
		.setFontWeight(false)
		.setMarginTop(20)
		.setMarginRight(20)
		.setMarginBottom(20)
		.setMarginLeft(20);
	}
}
