/*
 * Controls how a RecyclerView item is drawn while it is swiped or dragged, using one of three
 * interchangeable strategies. Gingerbread hides the real view when it is selected and paints it
 * onto the canvas at the dX/dY offset instead. Honeycomb moves the real view through its
 * translation properties and resets them when cleared. Lollipop builds on Honeycomb and lifts the
 * active item above every sibling by raising its elevation. It keeps the previous elevation in a
 * view tag, which clearView restores and then removes.
 */
package kr.ixtevio.lib.zoneplayer.itemtouchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import kr.ixtevio.lib.zoneplayer.R;

class ItemTouchUIUtilImpl {
    static class Gingerbread implements ItemTouchUIUtil {

        /**
         * Shifts a saved canvas by the offset and asks the parent to draw the child there, then
         * restores the canvas so later drawing is not shifted; the view's own position never
         * changes.
         */
        private void draw(Canvas c, RecyclerView parent, View view, float dX, float dY) {
            c.save();
            c.translate(dX, dY);
            parent.drawChild(c, view, 0);
            c.restore();
        }

        @Override
        public void clearView(View view) {
            // Undoes onSelected: while selected the real view is hidden so that it is not shown
            // both in place and at the offset drawn by draw.
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // A swipe is painted in the normal draw pass, while a drag is painted in onDrawOver so
            // that the dragged item appears above the other children.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                draw(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                draw(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onSelected(View view) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    static class Honeycomb implements ItemTouchUIUtil {

        @Override
        public void clearView(View view) {
            ViewCompat.setTranslationX(view, 0f);
            ViewCompat.setTranslationY(view, 0f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The real view is moved rather than painted, so onDrawOver and onSelected have
            // nothing to do in this strategy.
            ViewCompat.setTranslationX(view, dX);
            ViewCompat.setTranslationY(view, dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        @Override
        public void onSelected(View view) {
        }
    }

    static class Lollipop extends Honeycomb {
        /**
         * Returns the highest elevation among the other children, or 0 if there are none; for
         * example, siblings at 2 and 4 give 4, so the lifted item gets 5.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            // The tag holds the elevation from before the lift; it is restored only if a Float was
            // stored, then cleared so that the next lift records a fresh original.
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                // A null tag means the item has not been lifted yet in this interaction; recording
                // the original only once stops later frames from saving the raised value as the
                // original or raising the item again on every frame.
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    float newElevation = 1f + findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
