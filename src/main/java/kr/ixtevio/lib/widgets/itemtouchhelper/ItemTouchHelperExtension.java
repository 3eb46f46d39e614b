/*
 * Takes only an ItemTouchHelperCallback, so attaching it to a list always gives the
 * reveal-and-return swipe.
 */
package kr.ixtevio.lib.widgets.itemtouchhelper;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Swipe on a list's rows, driven by an ItemTouchHelperCallback.
 */
public class ItemTouchHelperExtension extends ItemTouchHelper {
    public ItemTouchHelperExtension(ItemTouchHelperCallback callback) {
        super(callback);
    }
}
