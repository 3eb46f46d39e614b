/*
 * Allows only swipes towards the start and no drags. The threshold of Float.MAX_VALUE means a
 * swipe never completes, so onSwiped is never reached and the row returns when released. Holders
 * of the list's own type draw themselves, with Extension holders clamped; other holders get the
 * standard translation.
 */
package kr.ixtevio.lib.widgets.itemtouchhelper;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kr.ixtevio.lib.widgets.recyclerview.RecyclerViewHolder;

/**
 * A row swiped towards the start reveals what lies behind it and springs back; it is never
 * removed. The row's holder draws the swipe itself (onItemTouchHelperExtensionChildDraw), no
 * further than its action width when it is an Extension.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No drag directions; swipes only towards the start.
        return makeMovementFlags(0, ItemTouchHelper.START);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // No fraction of the width ever reaches this threshold, so releasing always animates the
        // row back.
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (!(viewHolder instanceof RecyclerViewHolder)) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        if (viewHolder instanceof Extension) {
            // Towards the start dX is negative, so max caps the reveal: with an action width of
            // 200, a drag of -350 is drawn at -200 while -120 is kept as is.
            dX = Math.max(dX, -((Extension) viewHolder).getActionWidth());
        }
        ((RecyclerViewHolder) viewHolder).onItemTouchHelperExtensionChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
