/*
 * Fixes the orientation to VERTICAL so callers pass only a context; the divider is the theme's
 * default.
 */
package kr.ixtevio.lib.widgets.recyclerview;

import android.content.Context;

/**
 * A line between the rows of a vertical list.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
