/*
 * Draws text with an optional outline. When the stroke attribute is set in XML, onDraw first
 * paints the text as a stroke in the outline colour and width. It then restores the fill style and
 * the original text colours and paints the normal text on top. The SurfaceHolder callbacks do
 * nothing.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import androidx.appcompat.widget.AppCompatTextView;

import kr.ixtevio.lib.zoneplayer.R;

public class StrokeTextView extends AppCompatTextView implements SurfaceHolder.Callback {

    private boolean stroke = false;
    private float strokeWidth = 0.0f;
    private int strokeColor;

    /**
     * Views made in code skip init, so stroke stays false and no outline is drawn.
     */
    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview the attributes are not read, so the preview shows plain
        // text with no outline.
        if(this.isInEditMode()) {
            return;
        }

        init(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode()) {
            return;
        }

        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);

        stroke = ta.getBoolean(R.styleable.StrokeTextView_text_stroke, false);
        strokeWidth = ta.getFloat(R.styleable.StrokeTextView_text_stroke_width, 0.0f);
        strokeColor = ta.getColor(R.styleable.StrokeTextView_text_stroke_color, Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stroke) {
            // The original colours are saved first because setTextColor below overwrites them for
            // the outline pass.
            ColorStateList states = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);

            setTextColor(strokeColor);
            super.onDraw(canvas);

            // Style and colour are put back before the second pass; otherwise the fill pass would
            // also draw as an outline.
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(states);
        }

        // This pass runs in both cases; with stroke on, it paints the filled glyphs over the
        // outline so only the outline's outer edge remains visible.
        super.onDraw(canvas);
    }

    public void setSubtitleText(String subttlMsg) {
        setText(subttlMsg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
