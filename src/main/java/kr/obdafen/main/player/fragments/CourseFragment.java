/*
 * Lists the downloaded courses of one site and lets the user open or delete them. onNewIntent
 * stores the site, the view is built once, and drawList rebuilds the adapter from
 * ContentsDatabase2 on every resume and on each "ACTION_COMPLETE_DOWNLOAD_LECTURE" broadcast, so
 * rows appear only once both the intent and the view exist. Each row's Holder routes taps to
 * onClickItem, which opens the lecture list, and long presses to onLongClickItem, which confirms a
 * single delete; edit mode adds check boxes and a bulk delete. DeleteItemAsyncTask shows progress
 * on the UI thread, removes files and records on a worker thread, then updates the adapter on the
 * UI thread.
 */
package kr.obdafen.main.player.fragments;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.fragment.SolahFragment;
import pellabex.android.solah.sys.intent.SolahIntent;

import java.util.ArrayList;
import java.util.Calendar;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.widgets.dialog.CatDialog;
import kr.ixtevio.lib.widgets.dialog.ProgressDialog;
import kr.ixtevio.lib.widgets.itemtouchhelper.ItemTouchHelperCallback;
import kr.ixtevio.lib.widgets.itemtouchhelper.ItemTouchHelperExtension;
import kr.ixtevio.lib.widgets.recyclerview.DividerItemDecoration;
import kr.ixtevio.lib.widgets.recyclerview.RecyclerViewAdapter;
import kr.ixtevio.lib.widgets.recyclerview.RecyclerViewHolder;
import kr.ixtevio.lib.widgets.recyclerview.RecyclerViewItem;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.CourseFragmentIntent;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.LectureFragmentIntent;
import kr.ixtevio.lib.zoneplayer.service.settings.CourseSettings;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class CourseFragment extends SolahFragment {
    private View mRootView = null;
    private RecyclerView mCourseRecyclerView = null;
    private ItemTouchHelperExtension mItemTouchHelper = null;
    private View tvEdit = null;
    private View tvComplete = null;
    private View layoutEdit = null;
    private View layoutOrder = null;
    private View tvNoContents = null;
    private TextView tvEditTitle = null;


    /**
     * Every intent built here targets site "1" and carries the app_scheme string, so callers such
     * as BoxFragment open it without choosing a site.
     */
    public static CourseFragmentIntent build(SolahActivity solahActivity) {
        return new CourseFragmentIntent(solahActivity, CourseFragment.class)
                .setSiteId("1")
                .setScheme(solahActivity.getString(R.string.app_scheme));
    }

    boolean checkBottom = false;

    private RecyclerViewAdapter mAdapter = null;
    private CourseFragmentIntent mCourseIntent = null;
    private String mSiteId = null;
    private ContentsDatabase2 mDatabase = null;

    /**
     * Outer-instance reference passed as the sender of the status intent that the deletion worker
     * thread sends.
     */
    private CourseFragment THIS = this;

    public CourseFragment(SolahActivity solahActivity) {
        super(solahActivity);
        // Database and adapter are created before any view exists, so drawList and the deletion
        // task can use them whatever the view state. The row layout id comes from CourseSettings,
        // and Holder expects that layout to contain the ids it looks up.
        mDatabase = ContentsDatabase2.getInstance(solahActivity);
        mAdapter = new RecyclerViewAdapter(this, (recyclerViewAdapter, parent, viewType) -> {
            View view = LayoutInflater.from(recyclerViewAdapter.getSolahActivity()).inflate(CourseSettings.instance().getCourseHolderLayoutId(), parent, false);
            return new Holder(recyclerViewAdapter, view, viewType);
        });
        mItemTouchHelper = new ItemTouchHelperExtension(new ItemTouchHelperCallback());
        // Registers for download-complete broadcasts; onBroadcast refreshes the list when one
        // arrives.
        solahActivity.addBroadcastReceiver("ACTION_COMPLETE_DOWNLOAD_LECTURE", this);
    }

    @Override
    public synchronized void onNewIntent(SolahIntent solahIntent) {
        super.onNewIntent(solahIntent);

        CourseFragmentIntent courseFragmentIntent = null;
        // Any other intent type, or one without a site id, returns early and keeps the previously
        // stored intent and site, so a stray intent never clears the list's source.
        if (solahIntent != null && solahIntent instanceof CourseFragmentIntent) {
            courseFragmentIntent = (CourseFragmentIntent) solahIntent;
        }

        if (courseFragmentIntent == null) {
            return;
        }

        if (courseFragmentIntent.getSiteId() == null) {
            return;
        }

        mCourseIntent = courseFragmentIntent;
        mSiteId = courseFragmentIntent.getSiteId();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Redraws on every resume so downloads or deletions made on other screens show up.
        drawList();
    }

    @Override
    public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view on re-creation so listeners and RecyclerView setup run only
        // once.
        if (mRootView != null) {
            return mRootView;
        }
        return mRootView = initView(inflater, container);
    }

    private synchronized View initView(LayoutInflater inflater, ViewGroup container) {
        // Local variable shadowing the field; onCreateView stores the returned view into the
        // field.
        View mRootView = inflater.inflate(R.layout.fragment_box, container, false);

        tvEditTitle = mRootView.findViewById(R.id.tv_edit_title);
        tvEdit = mRootView.findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(v -> setSelectMode(true));

        tvComplete = mRootView.findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(v -> setSelectMode(false));

        layoutEdit = mRootView.findViewById(R.id.layout_edit);
        layoutOrder = mRootView.findViewById(R.id.layout_order);
        // Order controls stay hidden; only tvEdit and tvComplete swap, through setSelectMode.
        layoutOrder.setVisibility(View.GONE);
        tvNoContents = mRootView.findViewById(R.id.tv_no_contents);

        mRootView.findViewById(R.id.iv_select_all).setOnClickListener(v -> mAdapter.toggleSelectAll());
        mRootView.findViewById(R.id.tv_delete).setOnClickListener(v -> deleteSelectedItems());

        mCourseRecyclerView = mRootView.findViewById(R.id.rv_course);
        mCourseRecyclerView.addItemDecoration(new DividerItemDecoration(getSolahActivity()));
        mCourseRecyclerView.setHasFixedSize(true);
        mCourseRecyclerView.setAdapter(mAdapter);
        mCourseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCourseRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Drawing during touch gestures is delegated to
        // Holder.onItemTouchHelperExtensionChildDraw.
        mItemTouchHelper.attachToRecyclerView(mCourseRecyclerView);
        return mRootView;
    }

    @Override
    public boolean onBackPressed() {
        // A back press during selection only leaves select mode and reports false; otherwise true
        // is reported.
        if (mAdapter.isSelectMode()) {
            setSelectMode(false);
            return false;
        }

        return true;
    }

    @Override
    public void onBroadcast(BroadcastIntent broadcastIntent) {
        String action = broadcastIntent == null ? null : broadcastIntent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals("ACTION_COMPLETE_DOWNLOAD_LECTURE")) {
            // The matching action alone is not enough; only a LectureFragmentIntent instance
            // triggers a redraw.
            LectureFragmentIntent lectureFragmentIntent = broadcastIntent instanceof LectureFragmentIntent ? (LectureFragmentIntent) broadcastIntent : null;
            if (lectureFragmentIntent != null) {
                lectureFragmentIntent.getZoneDownloadReqData();
                drawList();
            }
        }
    }

    private synchronized void drawList() {
        // The intent supplies mSiteId and the view supplies the widgets, so calls before both
        // onNewIntent and onCreateView have run do nothing.
        if (mCourseIntent == null || mRootView == null) {
            return;
        }

        // Starts in the empty state and switches to the list only when the site has at least one
        // course, so a null or empty result shows the no-contents text.
        tvNoContents.setVisibility(View.VISIBLE);
        mCourseRecyclerView.setVisibility(View.GONE);

        ArrayList<CourseInfoData> arrCourseInfo = mDatabase.getCourseInfoDataBySiteID(mSiteId);
        if (arrCourseInfo != null && arrCourseInfo.size() > 0) {
            tvNoContents.setVisibility(View.GONE);
            mCourseRecyclerView.setVisibility(View.VISIBLE);

            for (CourseInfoData info : arrCourseInfo) {

                // Only the first file record of a course is read for certification data. A course
                // with no files is flagged noLecture, which onClickItem turns into a toast instead
                // of opening it.
                ArrayList<ZoneDownloadData> arrFileInfo = mDatabase.getFileInfoByCourseID(mSiteId, "", info.courseID);
                if (arrFileInfo == null || arrFileInfo.size() <= 0) {
                    info.noLecture = true;
                } else {
                    ZoneDownloadData fileInfo = arrFileInfo.get(0);
                    info.noLecture = false;
                    info.isCert = fileInfo.isCert > 0;
                    // certEndTime is in seconds since the epoch; the end date, the numeric day
                    // count and the day text are all derived from it.
                    info.endTime = getFormatDate(fileInfo.certEndTime);
                    info.intRemainTime = getIntRemainTime(fileInfo.certEndTime);
                    info.remainTime = getRemainTime(fileInfo.certEndTime);
                }
            }
        }

        // Cleared and refilled even when the query returned nothing, so rows of deleted courses
        // disappear; the adapter doubles as the lock for list changes here, in doPost and in the
        // row check-box listener.
        synchronized (mAdapter) {
            mAdapter.clear();
            if (arrCourseInfo != null) {
                for (CourseInfoData info : arrCourseInfo) {
                    mAdapter.addItem(new RecyclerViewItem(info));
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the header between normal and edit mode: edit mode hides the edit button, shows
     * complete and the select-all and delete bar, and passes the flag to the adapter, which Holder
     * reads when binding its check box.
     */
    public void setSelectMode(boolean isSelect) {
        if (isSelect) {
            tvEditTitle.setText("편집이 끝나면 반드시 완료를 눌러주세요");
            tvEdit.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            layoutEdit.setVisibility(View.VISIBLE);
        } else {
            tvEditTitle.setText("다운로드한 콘텐츠를 삭제하려면 편집을 눌러주세요");
            tvEdit.setVisibility(View.VISIBLE);
            tvComplete.setVisibility(View.GONE);
            layoutEdit.setVisibility(View.GONE);
        }
        mAdapter.setSelectMode(isSelect);
    }

    public synchronized void onClickItem(int position) {
        // position is the row's layout position at tap time; a missing item or missing data does
        // nothing.
        RecyclerViewItem item = mAdapter.getItem(position);
        if (item == null || item.getData() == null) {
            return;
        }

        CourseInfoData tempData = (CourseInfoData) item.getData();

        if (tempData.noLecture) {
            Lib.toaster(getSolahActivity(), R.string.message_no_lecture);
        } else {

        // Passes the course's display fields and the current site to the lecture screen; userId is
        // always empty here.
        LectureFragment
                .build(getSolahActivity())
                .setTeacherName(tempData.teacherName)
                .setCourseName(tempData.courseName)
                .setCourseImagePath(tempData.courseImagePath)
                .setIsCert(tempData.isCert)
                .setEndTime(tempData.endTime)
                .setRemainTime(tempData.remainTime)
                .setScheme(getSolahActivity().getString(R.string.app_scheme))
                .setSiteId(mSiteId)
                .setUserId("")
                .setCourseId(tempData.courseID).open();
        }
    }

    public synchronized void onLongClickItem(int position) {
        RecyclerViewItem item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }

        // Action type 1 from the confirm dialog is the only case that deletes; the dialog hands
        // back the item it was given.
        new CatDialog(this, "ACTION_DELETE_COURSE_ITEM").setAdapterItem(item).setListener((s, dialog, actionType) -> {
            if (actionType == 1) {
                ArrayList<RecyclerViewItem> items = new ArrayList<>();
                items.add(dialog.getAdapterItem());
                new DeleteItemAsyncTask(getSolahActivity(), items).start();
            }
        }).show();
    }

    private void deleteSelectedItems() {
        ArrayList<RecyclerViewItem> items = mAdapter.getSelectedItem();
        // An empty selection only shows a toast; otherwise the whole selection is confirmed and
        // deleted in one task.
        if (items.size() <= 0) {
            Lib.toaster(getSolahActivity(), R.string.message_no_selected_item);
        } else {
            new CatDialog(this, "ACTION_DELETE_COURSE_ITEMS").setAdapterItems(items).setListener((s, dialog, actionType) -> {
                if (actionType == 1) {
                    new DeleteItemAsyncTask(getSolahActivity(), dialog.getAdapterItems()).start();
                }
            }).show();
        }
    }

    /**
     * Imitates an AsyncTask with plain threads: doPre and doPost run on the UI thread and
     * doInBackground on a new thread, in that order. It reaches getSolahActivity, mAdapter and
     * tvNoContents through the outer fragment.
     */
    private class DeleteItemAsyncTask {
        private Activity activity = null;
        private ArrayList<RecyclerViewItem> items = null;
        private ProgressDialog progressDialog = null;

        public DeleteItemAsyncTask(Activity activity, ArrayList<RecyclerViewItem> items) {
            this.activity = activity;
            this.items = items;
        }

        public void start() {
            // doPre shows a dialog, so it is posted to the UI thread, and the worker starts only
            // after it has run, so the dialog exists before doPost dismisses it.
            activity.runOnUiThread(() -> {
                doPre();
                new Thread(() -> {
                    doInBackground();
                    // doPost is posted only after every item has been processed, so the progress
                    // dialog stays up for the whole batch.
                    activity.runOnUiThread(() -> doPost());
                }).start();
            });
        }

        private void doPre() {
            progressDialog = ProgressDialog.getInstance(0);
            progressDialog.show(getSolahActivity().getSupportFragmentManager(), "progress-dialog");
        }

        /**
         * For each course, files go first (storage and database), then the course row, then a
         * "deleteCourse" status intent is sent. Each file and each course adds a 400 ms sleep, so
         * a course with three files holds the worker for about 1.6 seconds.
         */
        private void doInBackground() {
            if (items != null) {
                ContentsDatabase2 database = null;
                for (RecyclerViewItem item : items) {
                    if (item != null) {
                        CourseInfoData data = (CourseInfoData) item.getData();
                        if (data != null) {
                            deleteAllFileInfoInCourse(data);
                            database = ContentsDatabase2.getInstance(getSolahActivity());
                            database.deleteCourseInfo(data.siteID, data.courseID);
                            try {
                                Thread.sleep(400);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        new CourseFragmentIntent("ACTION_COURSE_STATUS", THIS).setStatus("deleteCourse", data.courseID, null, -1).send();
                    }
                }
            }
        }

        private void doPost() {
            if (items != null) {
                for (RecyclerViewItem item : items) {
                    if (item != null) {
                        // Takes the same adapter lock as drawList, so a redraw cannot interleave
                        // with removal.
                        synchronized (mAdapter) {
                            mAdapter.removeItem(item);
                        }
                    }
                }
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Only the empty text is shown here; the RecyclerView's own visibility is left for the
            // next drawList.
            if (mAdapter != null && mAdapter.getItemCount() < 1) {
                tvNoContents.setVisibility(View.VISIBLE);
            }

            mAdapter.notifyDataSetChanged();
        }

        /**
         * Queries files with the same empty second argument drawList uses, and deletes each file
         * from storage before its database record.
         */
        private void deleteAllFileInfoInCourse(CourseInfoData info) {
            if (info == null) {
                return;
            }

            ArrayList<ZoneDownloadData> arrFileInfo = ContentsDatabase2.getInstance(getSolahActivity()).getFileInfoByCourseID(info.siteID, "", info.courseID);
            for (ZoneDownloadData fileInfo : arrFileInfo) {
                ContentFileManager.getInstance(getSolahActivity()).deleteFile(fileInfo.filePath);
                ContentsDatabase2.getInstance(getSolahActivity()).deleteFileInfoDetail(fileInfo);
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats seconds since the epoch in the device's default time zone as a four-digit year,
     * month and day joined by dots; Calendar months start at 0, hence month + 1.
     */
    private String getFormatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%04d.%02d.%02d", year, month + 1, day);
    }

    /**
     * Whole days left plus one. Division truncates toward zero, so an end 90,000 seconds ahead
     * gives 1 + 1 = 2, and an end one hour ahead or one hour past both give 0 + 1 = 1; only a full
     * day past reaches 0, when Holder switches to the expired style.
     */
    private int getIntRemainTime(long end) {
        long now = System.currentTimeMillis() / 1000;
        long time = end - now;
        return (int) (time / (24 * 3600) + 1);
    }

    /**
     * Same day count without the +1, as text: 90,000 seconds ahead gives "1" where
     * getIntRemainTime gives 2.
     */
    private String getRemainTime(long end) {
        long now = System.currentTimeMillis() / 1000;
        long time = end - now;
        time /= (24 * 3600);
        return Long.toString(time);
    }

    /**
     * Binds one course row; its listeners call back into the fragment through the adapter's
     * PaperCompat, which they cast to CourseFragment.
     */
    public class Holder extends RecyclerViewHolder {
        TextView tvOnStudy;
        TextView tvTeacher;
        TextView tvCourseName;
        TextView tvEndTime;

        CheckBox cbDelete;
        View layoutCourseContent;

        public Holder(RecyclerViewAdapter adapter, View itemView, int viewType) {
            super(adapter, itemView, viewType);

            tvOnStudy = (TextView) itemView.findViewById(R.id.tv_on_study);
            tvTeacher = (TextView) itemView.findViewById(R.id.tv_teacher);
            tvCourseName = (TextView) itemView.findViewById(R.id.tv_course_name);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            cbDelete = (CheckBox) itemView.findViewById(R.id.cb_delete);
            layoutCourseContent = itemView.findViewById(R.id.row_course);
        }

        @Override
        public void bind(RecyclerViewAdapter adapter, RecyclerViewItem item, int position) {
            CourseInfoData data = (CourseInfoData) item.getData();

            // Three looks: certified with days left (on-study badge, end and remaining text),
            // certified with none left (light expired badge and name), and uncertified (on-study
            // badge with the no_expired text).
            if (data.isCert) {
                if (data.intRemainTime > 0) {
                    tvOnStudy.setText(R.string.on_study);
                    tvOnStudy.setBackgroundResource(R.color.indigo_500);
                    tvCourseName.setText(data.courseName);
                    tvTeacher.setText(data.teacherName);
                    if (StringUtil.isNotBlank(data.endTime) && StringUtil.isNotBlank(data.remainTime)) {
                        tvEndTime.setText(CourseFragment.this.getContext().getString(R.string.end_time) + ": " + data.endTime + " " + CourseFragment.this.getContext().getString(R.string.remain_time) + ": " + data.remainTime + CourseFragment.this.getContext().getString(R.string.day));
                    } else {
                        tvEndTime.setText("-");
                    }
                } else {
                    tvOnStudy.setBackgroundColor(ResourcesCompat.getColor(CourseFragment.this.getContext().getResources(), R.color.font_light, CourseFragment.this.getContext().getTheme()));
                    tvCourseName.setTextColor(ResourcesCompat.getColor(CourseFragment.this.getContext().getResources(), R.color.font_light, CourseFragment.this.getContext().getTheme()));
                    tvOnStudy.setText(CourseFragment.this.getContext().getString(R.string.expired));
                    tvTeacher.setText(data.teacherName);
                    tvCourseName.setTextColor(ResourcesCompat.getColor(CourseFragment.this.getContext().getResources(), R.color.font_light, CourseFragment.this.getContext().getTheme()));
                    tvCourseName.setText(data.courseName);
                    if (StringUtil.isNotBlank(data.endTime) && StringUtil.isNotBlank(data.remainTime)) {
                        tvEndTime.setText(CourseFragment.this.getContext().getString(R.string.end_time) + ": " + data.endTime + " " + CourseFragment.this.getContext().getString(R.string.remain_time) + ": " + data.remainTime + CourseFragment.this.getContext().getString(R.string.day));
                    } else {
                        tvEndTime.setText("-");
                    }
                }
            } else {
                tvOnStudy.setText(R.string.on_study);
                tvOnStudy.setBackgroundResource(R.color.indigo_500);
                tvCourseName.setText(data.courseName);
                tvTeacher.setText(data.teacherName);
                tvEndTime.setText(CourseFragment.this.getContext().getString(R.string.no_expired));
                if (StringUtil.isNotBlank(data.endTime) && StringUtil.isNotBlank(data.remainTime)) {
                    tvEndTime.setText(CourseFragment.this.getContext().getString(R.string.no_expired));
                }
            }

            // Check-box visibility and state are reapplied on every bind because rows are recycled
            // between items.
            cbDelete.setVisibility(getAdapter().isSelectMode() ? View.VISIBLE : View.GONE);
            cbDelete.setChecked(item.isSelected());

            // A tap opens the course only outside select mode; in select mode it shows a toast,
            // since selection goes through the check box.
            layoutCourseContent.setOnClickListener(v -> {
                synchronized (getAdapter()) {
                    if (!getAdapter().isSelectMode()) {
                        ((CourseFragment) getAdapter().getPaperCompat()).onClickItem(getLayoutPosition());
                    } else {
                        Lib.toaster(getActivity(), R.string.message_edit_mode);
                    }
                }
            });

            // Returning true consumes the long press, so the click listener does not also fire.
            layoutCourseContent.setOnLongClickListener(v -> {
                synchronized (getAdapter()) {
                    ((CourseFragment) getAdapter().getPaperCompat()).onLongClickItem(getLayoutPosition());
                }
                return true;
            });

            // Writes the check state back to the item so deleteSelectedItems can collect it
            // through getSelectedItem.
            cbDelete.setOnCheckedChangeListener((buttonView, isChecked) -> {
                synchronized (getAdapter()) {
                    getAdapter().getItem(getLayoutPosition()).setSelected(isChecked);
                }
            });
        }

        @Override
        public void onItemTouchHelperExtensionChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only the content layer follows the horizontal offset, leaving the rest of the row in
            // place.
            layoutCourseContent.setTranslationX(dX);
        }
    }
}
