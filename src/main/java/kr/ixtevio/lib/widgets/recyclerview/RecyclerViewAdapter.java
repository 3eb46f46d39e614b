/*
 * Backs a RecyclerView with an in-memory list of RecyclerViewItem wrappers. Holder creation goes
 * to the Listener, and binding goes to each holder's own bind, which receives this adapter, the
 * item and its position. Every method that reads or changes the list or the select flags is
 * synchronized on the adapter. clear, addItem and both removeItem overloads do not notify the
 * RecyclerView, so callers must send the matching notification. move, setSelectMode and
 * toggleSelectAll notify on their own.
 */
package kr.ixtevio.lib.widgets.recyclerview;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.paper.PaperCompat;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface Listener {

        RecyclerViewHolder onCreateViewHolder(RecyclerViewAdapter adapter, ViewGroup viewGroup, int viewType);

    }

    private final ArrayList<RecyclerViewItem> mItemList;
    private final Listener mListener;

    private final PaperCompat mPaperCompat;


    private boolean mIsSelectMode = false;
    /**
     * Tracks the direction of the last toggleSelectAll and is separate from the per-item flags.
     * Starting from false, the first toggle selects every item, even if some were already selected
     * by hand.
     */
    private boolean mSelectAllFlag = false;

    public RecyclerViewAdapter(PaperCompat paperCompat, @NonNull Listener listener) {
        mPaperCompat = paperCompat;
        mListener = listener;
        mItemList = new ArrayList<>();
    }

    public PaperCompat getPaperCompat() {
        return mPaperCompat;
    }

    /**
     * Returns the same object as getSolahActivity, typed as a plain Activity.
     */
    public Activity getActivity() {
        return mPaperCompat.getSolahActivity();
    }

    public SolahActivity getSolahActivity() {
        return mPaperCompat.getSolahActivity();
    }

    @NonNull
    @Override
    public synchronized RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mListener.onCreateViewHolder(this, parent, viewType);
    }

    @Override
    public synchronized void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The position indexes mItemList directly, so the list order is the display order.
        holder.bind(this, mItemList.get(position), position);
    }

    @Override
    public synchronized int getItemCount() {
        return mItemList.size();
    }

    public synchronized void clear() {
        mItemList.clear();
    }

    public synchronized void addItem(RecyclerViewItem item) {
        mItemList.add(item);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public synchronized void removeItem(int position) {
        mItemList.remove(position);
    }

    public synchronized void removeItem(RecyclerViewItem item) {
        // Removes the first entry equal to item; RecyclerViewItem does not override equals, so
        // this matches by identity. Nothing happens if the item is absent.
        mItemList.remove(item);
    }

    public synchronized RecyclerViewItem getItem(int position) {
        return mItemList.get(position);
    }

    public synchronized void move(int from, int to) {
        // Exchanges the two entries, which matches a one-step drag such as 1 to 2.
        Collections.swap(mItemList, from, to);

        notifyItemMoved(from, to);
    }

    public synchronized boolean isSelectMode() {
        return mIsSelectMode;
    }

    public synchronized void setSelectMode(boolean isSelectMode) {
        mIsSelectMode = isSelectMode;

        // Rebinds every visible holder so each can redraw for the new mode.
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, in display order. It is empty when nothing is selected.
     */
    public synchronized ArrayList<RecyclerViewItem> getSelectedItem() {
        ArrayList<RecyclerViewItem> selectedItems = new ArrayList<>();

        for (RecyclerViewItem item : mItemList) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public synchronized void toggleSelectAll() {
        mSelectAllFlag = !mSelectAllFlag;

        for (RecyclerViewItem item : mItemList) {
            item.setSelected(mSelectAllFlag);
        }

        notifyDataSetChanged();
    }


}
