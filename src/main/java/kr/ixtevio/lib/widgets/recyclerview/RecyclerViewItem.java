/*
 * Wraps an arbitrary data object with a mutable selection flag, false when created, which the
 * adapter reads and sets.
 */
package kr.ixtevio.lib.widgets.recyclerview;

public class RecyclerViewItem {

    private final Object data;
    private boolean mIsSelected = false;

    public RecyclerViewItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }
}
