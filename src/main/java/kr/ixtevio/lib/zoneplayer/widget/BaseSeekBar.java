/*
 * Extends a SeekBar with marker drawables painted over the normal bar: start and end cursors for a
 * repeat section, a max-time cursor, and any number of bookmark markers. Each marker keeps its
 * progress value in a field or list. The set and add methods turn that value into a fraction of
 * getMax() and place the drawable with setBounds, and repaintCursor redoes this for every visible
 * marker when the view size changes. onDraw draws only markers whose flag is set, plus all
 * bookmarks. setRepeatSection steps through three states: the first call sets the start, the
 * second sets the end if it is far enough after the start, and the third clears both.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;

/**
 * A seekBar which can set specific cusor for playback
 */

public class BaseSeekBar extends SeekBar implements BaseInterface {

	/**
	 * It returned, if you try to repeat, but, start time of cursor is later
	 * of target time of cursor.
	 */
	public static final int RESULT_CODE_EARLY_START_POSITION = -2;
	/**
	 * you can't set a repeat section, because repeat section duration is too
	 * short. target cursor time is less than 3 seconds after the start cursor
	 */
	public static final int RESULT_CODE_TOO_SHORT_DURATION = -1;
	/**
	 * Success codes from setRepeatSection, named for the state it leaves the bar in; the negative
	 * codes mean nothing was changed.
	 */
	public static final int RESULT_CODE_STATE_SET_NONE = 1001;
	public static final int RESULT_CODE_STATE_SET_REPEAT_START = 1002;
	public static final int RESULT_CODE_STATE_SET_REPEAT_COMPLETE = 1003;

	private final int THUMB_WIDTH = 62;
	private final int CORRECTION = 1;
	/**
	 * Minimum gap between repeat start and end, in the same units as the curTime passed to
	 * setRepeatSection.
	 */
	private final int MIN_REPEAT_DURATION = 3000;
	private Drawable startCur;
	private Drawable endCur;
	/**
	 * Max time cursor, this position of y is 0 to top of seekbar
	 */
	private Drawable maxTimeCur;
	/**
	 * Extra pixels spread across the bar's width in proportion to position; it is 2 after init, or
	 * derived from screen density by setCorrectionOffset.
	 */
	private int correctionOffset;
	/**
	 * This is time of repeat cursor which is for start repeating point.
	 */
	private long repeatStart;
	/**
	 * Progress values, not times, at which the cursors were placed; repaintCursor uses them to
	 * reposition the cursors after a resize.
	 */
	private long progressRepeatStart;
	private long progressRepeatEnd;
	private long progressMaxTime;
	/**
	 * Vertical offset read from resources: repeat cursors are shifted down by it and bookmarks are
	 * shifted up.
	 */
	private int markGap;

	private boolean isViewStartCur;
	private boolean isViewEndCur;
	private boolean isMaxTimeCur;

	/**
	 * Parallel to bookmarkProgress: the drawable at index i is placed from the progress value at
	 * index i.
	 */
	private ArrayList<Drawable> bookmarkCur = new ArrayList<Drawable>(20);
	private ArrayList<Integer> bookmarkProgress = new ArrayList<Integer>(20);

	public BaseSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init is skipped in the layout editor, which leaves the drawables null; onDraw never
		// reaches them there because every flag starts false and the bookmark list is empty.
		if (!isInEditMode())
			init(context);
	}

	public BaseSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			init(context);
	}

	public BaseSeekBar(Context context) {
		super(context);
		if (!isInEditMode())
			init(context);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isViewStartCur)
			startCur.draw(canvas);
		if (isViewEndCur)
			endCur.draw(canvas);
		if (isMaxTimeCur)
			maxTimeCur.draw(canvas);

		for (Drawable cur : bookmarkCur) {
			cur.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		repaintCursor();
	}

	private void init(Context context) {
		Resources res = context.getResources();
		startCur = res.getDrawable(R.drawable.p_arrow_right_w_s);
		endCur = res.getDrawable(R.drawable.p_arrow_left_w_s);
		maxTimeCur = res.getDrawable(R.drawable.p_arrow_up_w_s);
		correctionOffset = 2;
		markGap = (int) res.getDimension(R.dimen.progress_mark_gap);
	}

	public void setCorrectionOffset(DisplayMetrics metrics) {
		// For example, a density of 2.0 gives an offset of 2 pixels.
		correctionOffset = ((int) (CORRECTION * metrics.density));
	}

	private int getThumbWidth() {
		return super.getThumb().getIntrinsicWidth();
	}

	/**
	 * Places cur at the fraction thumbPos of the width inside the padding, plus that share of
	 * correctionOffset rounded up. With a content width of 500, thumbPos 0.5 and offset 2: x = 250
	 * + ceil(1.0) = 251, and the top sits at markGap.
	 */
	private void setRepeatCursor(Drawable cur, float thumbPos) {
		int width = getWidth() - (getPaddingLeft() + getPaddingRight());
		int curWidth = cur.getIntrinsicWidth();
		int curHeight = cur.getIntrinsicHeight();
		int x = (int) (width * thumbPos);
		int corX = (int) Math.ceil(correctionOffset * thumbPos);
		x += corX;
		cur.setBounds(x, markGap, x + curWidth, curHeight + markGap);
	}

	/**
	 * Same horizontal placement as setRepeatCursor, but the correction is rounded to nearest and
	 * the marker is lifted markGap pixels above the top.
	 */
	private void setBookmarkCurPos(Drawable cur, float thumbPos) {
		int width = getWidth() - (getPaddingLeft() + getPaddingRight());
		int curWidth = cur.getIntrinsicWidth();
		int curHeight = cur.getIntrinsicHeight();
		int x = (int) (width * thumbPos);
		int corX = (int) Math.round(correctionOffset * thumbPos);
		x += corX;
		cur.setBounds(x, -markGap, x + curWidth, curHeight - markGap);
	}

	/**
	 * Same horizontal placement, with the drawable's top at y 0.
	 */
	private void setMaxTimeCurPos(Drawable cur, float thumbPos) {
		int width = getWidth() - (getPaddingLeft() + getPaddingRight());
		int curWidth = cur.getIntrinsicWidth();
		int curHeight = cur.getIntrinsicHeight();
		int x = (int) (width * thumbPos);
		int corX = (int) Math.round(correctionOffset * thumbPos);
		x += corX;
		cur.setBounds(x, 0, x + curWidth, curHeight);
	}

	/**
	 * Hides every marker and forgets the bookmarks and stored progress values; repeatStart keeps
	 * its value until the next start cursor is set.
	 */
	public void resetSeekBar() {

		bookmarkProgress.clear();
		bookmarkCur.clear();
		isViewStartCur = false;
		isViewEndCur = false;
		isMaxTimeCur = false;
		progressRepeatStart = 0;
		progressRepeatEnd = 0;
		progressMaxTime = 0;
		invalidate();
	}

	public void addDrawBookmark(Context context, int progress) {
		int max = getMax();
		float thumbPos = 0.0f;
		// With a max of 0, thumbPos stays 0 and the marker sits at the left edge.
		if (max > 0) {
			thumbPos = ((float) progress / (float) max);
		}
		Resources res = context.getResources();
		Drawable curBookmark = res.getDrawable(R.drawable.p_marker_w_s);

		setBookmarkCurPos(curBookmark, thumbPos);
		bookmarkCur.add(curBookmark);
		bookmarkProgress.add(progress);

		invalidate();
	}

	/**
	 * ArrayList.remove(int) removes by index from both lists, which keeps them aligned; a pos
	 * outside the range throws IndexOutOfBoundsException.
	 */
	public void removeDrawBookmark(int pos) {
		bookmarkCur.remove(pos);
		bookmarkProgress.remove(pos);

		invalidate();
	}

	public void setMaxTimeCur(long maxTime) {
		int max = getMax();
		float thumbPos = 0.0f;
		if (max > 0)
			thumbPos = ((float) maxTime / (float) max);

		progressMaxTime = maxTime;

		setMaxTimeCurPos(maxTimeCur, thumbPos);
		isMaxTimeCur = true;
		invalidate();
	}

	/**
	 * Moves the cursor without changing isMaxTimeCur, so a hidden cursor stays hidden.
	 */
	public void renewMaxTimeCur(int newTime) {
		int max = getMax();
		float thumbPos = 0.0f;
		if (max > 0)
			thumbPos = ((float) newTime / (float) max);

		progressMaxTime = newTime;

		setMaxTimeCurPos(maxTimeCur, thumbPos);
		invalidate();
	}

	public void unsetMaxTimeCur() {
		// -1 stands for no max time; repaintCursor skips it while isMaxTimeCur is false.
		progressMaxTime = -1;
		isMaxTimeCur = false;
		invalidate();
	}

	private void setRepeatStartCur() {
		int max = getMax();
		int progress = getProgress();
		float thumbPos = 0.0f;
		if (max > 0)
			thumbPos = ((float) progress / (float) max);

		progressRepeatStart = progress;
		setRepeatCursor(startCur, thumbPos);
		// This method is reached only while the flag is false, so the toggle always shows the
		// cursor.
		isViewStartCur = !isViewStartCur;
		invalidate();
	}

	private void setRepeatEndCur() {
		int max = getMax();
		int progress = getProgress();
		float thumbPos = 0.0f;
		if (max > 0)
			thumbPos = ((float) progress / (float) max);

		progressRepeatEnd = progress;
		setRepeatCursor(endCur, thumbPos);
		isViewEndCur = !isViewEndCur;
		invalidate();
	}

	private void cancelRepeatSection() {
		isViewStartCur = false;
		isViewEndCur = false;
		repeatStart = 0;
		invalidate();
	}

	/**
	 * With repeatStart 10000: a curTime of 12000 returns TOO_SHORT (less than 3000 later), 8000
	 * returns EARLY_START, and 14000 sets the end cursor and returns COMPLETE. Cursors are drawn
	 * at getProgress(), while the duration check uses curTime.
	 */
	public int setRepeatSection(long curTime) {
		if (!isViewStartCur) {
			repeatStart = curTime;
			setRepeatStartCur();
			return RESULT_CODE_STATE_SET_REPEAT_START;
		} else {
			if (isViewEndCur) {
				cancelRepeatSection();
				return RESULT_CODE_STATE_SET_NONE;
			} else {
				if ((repeatStart) > (curTime - MIN_REPEAT_DURATION)) {
					if ((repeatStart) > curTime)
						return RESULT_CODE_EARLY_START_POSITION;
					return RESULT_CODE_TOO_SHORT_DURATION;
				}
				setRepeatEndCur();
				return RESULT_CODE_STATE_SET_REPEAT_COMPLETE;
			}
		}
	}

	/**
	 * Bounds are absolute pixels, so they go stale when the width changes; this rebuilds every
	 * visible marker from its stored progress.
	 */
	private void repaintCursor() {
		int max = getMax();
		float thumbPos;
		if (isViewStartCur) {
			thumbPos = 0.0f;
			if (max > 0)
				thumbPos = ((float) progressRepeatStart / (float) max);
			setRepeatCursor(startCur, thumbPos);
		}
		if (isViewEndCur) {
			thumbPos = 0.0f;
			if (max > 0)
				thumbPos = ((float) progressRepeatEnd / (float) max);
			setRepeatCursor(endCur, thumbPos);
		}

		if (isMaxTimeCur) {
			thumbPos = 0.0f;
			if (max > 0)
				thumbPos = ((float) progressMaxTime / (float) max);
			setMaxTimeCurPos(maxTimeCur, thumbPos);
		}

		for (int i = 0; i < bookmarkProgress.size(); i++) {
			thumbPos = 0.0f;
			if (max > 0)
				thumbPos = ((float) bookmarkProgress.get(i) / (float) max);

			setBookmarkCurPos(bookmarkCur.get(i), thumbPos);
		}
		invalidate();
	}

}
