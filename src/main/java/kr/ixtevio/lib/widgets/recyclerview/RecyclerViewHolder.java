/*
 * Base holder that keeps its adapter, root view and view type, so subclasses can reach the
 * adapter's activity. Subclasses must implement bind, which the adapter calls for each position.
 * They may override the swipe-drawing hook, which does nothing by default.
 */
package kr.ixtevio.lib.widgets.recyclerview;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pellabex.android.solah.sys.SolahActivity;

public abstract class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final RecyclerViewAdapter mAdapter;
    private final View mRootView;
    private final int mViewType;

    public RecyclerViewHolder(@NonNull RecyclerViewAdapter adapter, View itemView, int viewType) {
        super(itemView);
        mAdapter = adapter;
        mRootView = itemView;
        mViewType = viewType;
    }

    public RecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public SolahActivity getActivity() {
        return mAdapter.getSolahActivity();
    }

    public int getViewType() {
        return mViewType;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Saturation 0 strips all color, giving a grayscale image. This replaces any color filter
     * already set on the view.
     */
    protected void setGrayScale(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
    }

    /**
     * Called from RecyclerViewAdapter.onBindViewHolder with the same adapter, the item at position
     * and that position.
     */
    public abstract void bind(RecyclerViewAdapter adapter, RecyclerViewItem item, int position);

    /**
     * Empty by default, so holders that draw nothing during a swipe need no override.
     */
    public void onItemTouchHelperExtensionChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }
}
