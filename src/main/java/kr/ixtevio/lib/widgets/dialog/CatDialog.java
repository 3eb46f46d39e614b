/*
 * Shows a confirmation dialog for deleting one course item or a selection of them, chosen by the
 * action string given at construction. Callers build it with a PaperCompat and an action, attach a
 * Listener and the affected items through the chained setters, then call show, which adds it to
 * the activity's fragment manager. onCreateDialog reads titles, messages and button labels from
 * the CourseSettings and StringSettings singletons. A button press dismisses the dialog, then
 * reports to the listener, which receives the dialog itself and can read back the stored items.
 */
package kr.ixtevio.lib.widgets.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import pellabex.android.solah.sys.fragment.SolahDialogFragment;
import pellabex.android.solah.sys.paper.PaperCompat;

import java.util.ArrayList;

import kr.ixtevio.lib.widgets.recyclerview.RecyclerViewItem;
import kr.ixtevio.lib.zoneplayer.service.settings.CourseSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;

public class CatDialog extends SolahDialogFragment {

    protected String TAG_NAME = CatDialog.class.getSimpleName();

    public interface Listener {
        void onActionDialog(String action, CatDialog catDialog, int which);
    }

    public static final String ACTION_DELETE_COURSE_ITEM = "ACTION_DELETE_COURSE_ITEM";
    public static final String ACTION_DELETE_COURSE_ITEMS = "ACTION_DELETE_COURSE_ITEMS";

    private final String mAction;
    private final PaperCompat mPaperCompat;
    private Listener mListener;

    private RecyclerViewItem mRecyclerViewItem = null;
    private ArrayList<RecyclerViewItem> mRecyclerViewItems = null;

    public CatDialog() {
        // Both fields end up null, so onCreateDialog returns null for this instance.
        this(null, null);
    }

    public CatDialog(PaperCompat paperCompat, String action) {
        this.mPaperCompat = paperCompat;
        this.mAction = action;
    }

    /**
     * All accessors synchronize on this dialog instance.
     */
    public synchronized PaperCompat getPaperCompat() {
        return mPaperCompat;
    }

    public synchronized String getAction() {
        return mAction;
    }

    public synchronized CatDialog show() {
        CatDialog.super.show(mPaperCompat.getSolahActivity().getSupportFragmentManager(), TAG_NAME);
        return this;
    }

    public synchronized CatDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public synchronized CatDialog setAdapterItem(RecyclerViewItem recyclerViewItem) {
        mRecyclerViewItem = recyclerViewItem;
        return this;
    }

    public synchronized RecyclerViewItem getAdapterItem() {
        return mRecyclerViewItem;
    }

    public synchronized CatDialog setAdapterItems(ArrayList<RecyclerViewItem> recyclerViewItems) {
        mRecyclerViewItems = recyclerViewItems;
        return this;
    }

    public synchronized ArrayList<RecyclerViewItem> getAdapterItems() {
        return mRecyclerViewItems;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mAction == null) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(mPaperCompat.getSolahActivity());

        StringSettings stringSettings = StringSettings.instance();
        CourseSettings courseSettings = CourseSettings.instance();

        // Single-item mode: OK reports which = 1, while Cancel only dismisses and never calls the
        // listener.
        if (mAction.equals(ACTION_DELETE_COURSE_ITEM)) {
            builder.setTitle(courseSettings.getDeleteCourseItemTitle());
            builder.setMessage(courseSettings.getDeleteCourseItemMessage())
                    .setPositiveButton(stringSettings.ok(), (dialog, id) -> {
                        // dismiss comes first, so the dialog is already closing when the listener
                        // runs.
                        dismiss();
                        if (mListener != null) mListener.onActionDialog(mAction, CatDialog.this, 1);
                    })
                    .setNegativeButton(stringSettings.cancel(), (dialog, id) -> dismiss());

        } else if (mAction.equals(ACTION_DELETE_COURSE_ITEMS)) {
            // Multi-item mode has no title and reports both outcomes: 1 for OK and -1 for Cancel.
            builder.setMessage(courseSettings.getDeleteSelectedCourseItemMessage());
            builder.setPositiveButton(stringSettings.ok(), (dialog, id) -> {
                dismiss();
                if (mListener != null) mListener.onActionDialog(mAction, CatDialog.this, 1);
            });
            builder.setNegativeButton(stringSettings.cancel(), (dialog, id) -> {
                dismiss();
                if (mListener != null) mListener.onActionDialog(mAction, CatDialog.this, -1);
            });
        }
        // Any other action gives an empty dialog with no title, message or buttons.
        return builder.create();
    }
}
