/*
 * Lists the downloaded lectures of one course and lets the user sort them, delete them and play
 * them. A LectureFragmentIntent supplies the site and course ids. refreshList then loads matching
 * rows from ContentsDatabase2 into a RecyclerViewAdapter in the stored sort order. Tapping a row
 * goes through playContents, which checks storage space and the certificate term. It then runs
 * DRMAuthAsyncTask and finally startPlayIntent, which starts the player through an app-scheme
 * intent. Deletion runs on a worker thread and only updates the adapter on the UI thread
 * afterwards. requestSavedLmsData uploads stored LMS study records for the course and removes each
 * record the server accepts.
 */
package kr.obdafen.main.player.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.fragment.SolahFragment;
import pellabex.android.solah.sys.intent.SolahIntent;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kr.co.ixtevio.lib.zonedrm.CertificateInfo;
import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.obdafen.main.player.R;
import kr.ixtevio.lib.util.PreferenceUtil;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.widgets.dialog.CatDialog;
import kr.ixtevio.lib.widgets.dialog.ProgressDialog;
import kr.ixtevio.lib.widgets.itemtouchhelper.ItemTouchHelperCallback;
import kr.ixtevio.lib.widgets.itemtouchhelper.ItemTouchHelperExtension;
import kr.ixtevio.lib.widgets.recyclerview.DividerItemDecoration;
import kr.ixtevio.lib.widgets.recyclerview.RecyclerViewAdapter;
import kr.ixtevio.lib.widgets.recyclerview.RecyclerViewHolder;
import kr.ixtevio.lib.widgets.recyclerview.RecyclerViewItem;
import kr.ixtevio.lib.zoneplayer.IMGApplication;
import kr.ixtevio.lib.zoneplayer.data.BaseProvider;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.data.LMSDTO;
import kr.ixtevio.lib.zoneplayer.data.LMSProvider;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.widgets.CustomDialog;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.LectureFragmentIntent;
import kr.ixtevio.lib.zoneplayer.service.settings.CourseSettings;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureFragment extends SolahFragment implements BaseDialogListener {

    /**
     * Alias of the fragment so anonymous and inner classes can pass the fragment itself where
     * their own `this` would refer to the inner object.
     */
    private LectureFragment THIS = this;
    /**
     * Set only by onNewIntent when it receives a LectureFragmentIntent with a site id. While it is
     * null, setCourseTitle does nothing and onResume skips the list refresh.
     */
    private LectureFragmentIntent mLectureIntent = null;
    /**
     * Cached root view. onCreateView returns it unchanged on later calls, so initView and its
     * listener wiring run only once per fragment instance.
     */
    private View mRootView = null;
    private RecyclerViewAdapter mAdapter;
    private RecyclerView mLectureRecycledView;
    private ItemTouchHelperExtension mItemTouchHelper;
    /**
     * Site and course ids copied from the intent. They are the filter for every database query in
     * refreshList and for the LMS upload.
     */
    private String mSiteID;
    private String mCourseID;
    private ContentsDatabase2 mDatabase;
    private View rowCourseView;
    /**
     * Waiting dialog shared by dialogWaiting and dismissWaiting. It is non-null only between those
     * two calls.
     */
    private ProgressDialog mProgressingDialog;

    ImageView ivSelectAll;
    TextView tvOrderLecture;
    TextView tvOrderDownload;
    TextView tvEditTitle;
    TextView tvEdit;
    TextView tvDelete;
    TextView tvComplete;
    View layoutEdit;
    View layoutOrder;
    boolean selectMode;
    String courseImage;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. The LMS upload uses
     * it to post toasts and dialog dismissal back from its background thread.
     */
    Handler handler = new Handler();
    /**
     * Vertical scroll offset of the list, saved in onPause and written back in onResume.
     */
    private int mScrolledY = 0;
    boolean checkBottom = false;


    /**
     * Returns an intent that targets this fragment class. Callers fill in site and course ids
     * before opening it, and onNewIntent reads them.
     */
    public static LectureFragmentIntent build(final SolahActivity activity) {
        return new LectureFragmentIntent(activity, LectureFragment.class);
    }

    /**
     * Builds the adapter, swipe helper and database handle before any view exists, and registers
     * for the download-complete broadcast. The adapter and database are therefore ready before
     * onCreateView.
     */
    public LectureFragment(SolahActivity activity) {
        super(activity);
        mDatabase = ContentsDatabase2.getInstance(activity);
        // Row factory for the adapter. Every view type inflates the layout id chosen by
        // CourseSettings and wraps it in the inner Holder.
        mAdapter = new RecyclerViewAdapter(this, (adapter, parent, viewType) -> {
            LayoutInflater layoutInflater = LayoutInflater.from(adapter.getSolahActivity());
            return new Holder(adapter,
                    layoutInflater.inflate(CourseSettings.instance().getLectureHolderLayoutId(), parent, false), viewType);
        });
        mItemTouchHelper = new ItemTouchHelperExtension(new ItemTouchHelperCallback());

        // Subscribes this fragment to the download-complete action, so onBroadcast can reload the
        // list when a new lecture finishes downloading.
        activity.addBroadcastReceiver("ACTION_COMPLETE_DOWNLOAD_LECTURE", THIS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the first inflated hierarchy. Inflating again would create views without the
        // adapter and listeners that initView attaches.
        if (mRootView != null) {
            return mRootView;
        }

        mRootView = initView(inflater, container);

        return mRootView;
    }

    @Override
    public void onNewIntent(SolahIntent intent) {
        super.onNewIntent(intent);
        // Any other SolahIntent type is treated as absent, so a foreign intent cannot overwrite
        // the current course.
        LectureFragmentIntent intentLecture = (intent != null && intent instanceof LectureFragmentIntent) ? (LectureFragmentIntent) intent : null;

        // An intent without a site id leaves the previous course in place. Only a complete intent
        // switches mSiteID and mCourseID together.
        if (intentLecture != null && intentLecture.getSiteId() != null) {
            mLectureIntent = intentLecture;

            mSiteID = mLectureIntent.getSiteId();
            mCourseID = mLectureIntent.getCourseId();
        }
    }

    @Override
    public void onBroadcast(BroadcastIntent intent) {
        String action = (intent != null) ? intent.getAction() : null;
        if (action == null) {
            return;
        }

        // Only the download-complete action is handled. The list is reloaded only if a course has
        // already been chosen, because refreshList queries with the current ids.
        if ( action.equals("ACTION_COMPLETE_DOWNLOAD_LECTURE")) {
            LectureFragmentIntent intentLecture = (intent instanceof LectureFragmentIntent) ? (LectureFragmentIntent) intent : null;
            if (intentLecture != null) {
                intentLecture.getZoneDownloadReqData();
                if (mLectureIntent != null) {
                    refreshList();
                }
            }
        }
    }

    /**
     * Order matters here: the title and list are rebuilt from the database first, and only then is
     * the saved scroll offset applied to the refreshed list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so course state such as expiry or remaining days is re-read from
        // the database each time the screen returns.
        setCourseTitle(mRootView);
        if ( mLectureIntent != null)
            refreshList();
        mLectureRecycledView.setScrollY(mScrolledY);
    }
    @Override
    public void onAttach(Context context) {
        // Shows the back arrow in the hosting activity's top bar while this fragment is attached.
        // onDetach hides it again.
        final ImageView ivMtopBack = (ImageView) getSolahActivity().findViewById(R.id.iv_mtop_back);
        ivMtopBack.setVisibility(View.VISIBLE);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        final ImageView ivMtopBack = (ImageView) getSolahActivity().findViewById(R.id.iv_mtop_back);
        if (ivMtopBack != null) {
            // The null check lets detaching proceed even when the activity layout no longer
            // contains the arrow. INVISIBLE keeps the arrow's space in the bar.
            ivMtopBack.setVisibility(View.INVISIBLE);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers the list position so onResume can restore it after the list has been
        // refreshed.
        mScrolledY = mLectureRecycledView.getScrollY();
    }
    /**
     * Inflates the layout, wires the sort, edit, delete and complete controls, and attaches the
     * adapter and swipe helper to the list. It also restores the highlight for the stored sort
     * key.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_lecture, container, false);
        setCourseTitle(view);
        ivSelectAll = view.findViewById(R.id.iv_select_all);
        // Select-all only flips the adapter's selection state. The rows show it on their next
        // bind.
        ivSelectAll.setOnClickListener(v -> {
            mAdapter.toggleSelectAll();
        });
        tvOrderLecture = view.findViewById(R.id.tv_order_lecture);
        // Lecture order stores sort key 0 and highlights this label. refreshList maps 0, through
        // its default case, to lecture_id ascending.
        tvOrderLecture.setOnClickListener(v -> {
            tvOrderLecture.setTextColor(getResources().getColor(R.color.image_color));
            tvOrderDownload.setTextColor(getResources().getColor(R.color.gray_500));
            // The sort key is persisted, so the chosen order survives leaving the screen and
            // restarting the app.
            PreferenceUtil.getInstance(getContext()).putInt("lecture_sort_key", 0);
            refreshList();
        });
        tvOrderDownload = view.findViewById(R.id.tv_order_download);
        // Download order stores sort key 4, which refreshList maps to create_time ascending.
        tvOrderDownload.setOnClickListener(v -> {
            tvOrderLecture.setTextColor(getResources().getColor(R.color.gray_500));
            tvOrderDownload.setTextColor(getResources().getColor(R.color.image_color));
            PreferenceUtil.getInstance(getContext()).putInt("lecture_sort_key", 4);
            refreshList();
        });
        tvEditTitle = view.findViewById(R.id.tv_edit_title);
        tvEdit = view.findViewById(R.id.tv_edit);
        // Edit and Complete toggle select mode. Delete acts only on rows checked while select mode
        // is on.
        tvEdit.setOnClickListener(v -> {
            setSelectMode(true);
        });
        tvDelete = view.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(v -> {
            deleteSelectedItems();
        });
        tvComplete = view.findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(v -> {
            setSelectMode(false);
        });
        layoutEdit = view.findViewById(R.id.layout_edit);
        layoutOrder = view.findViewById(R.id.layout_order);
        mLectureRecycledView = view.findViewById(R.id.rv_lecture);
        // Divider, fixed size, linear layout and default animator are set once here because the
        // root view is reused afterwards.
        mLectureRecycledView.addItemDecoration(new DividerItemDecoration(getContext()));
        mLectureRecycledView.setHasFixedSize(true);
        mLectureRecycledView.setAdapter(mAdapter);
        mLectureRecycledView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLectureRecycledView.setItemAnimator(new DefaultItemAnimator());
        // Attaches the swipe helper. Its callback is the default ItemTouchHelperCallback built in
        // the constructor.
        mItemTouchHelper.attachToRecyclerView(mLectureRecycledView);

        // Restores the label highlight from the stored key. Keys other than 0 and 4 leave both
        // labels in their layout colours, although refreshList still honours them.
        int sortKey = PreferenceUtil.getInstance(getContext()).getInt("lecture_sort_key", 0);
        if (sortKey == 0) {
            tvOrderLecture.setTextColor(getResources().getColor(R.color.image_color));
            tvOrderDownload.setTextColor(getResources().getColor(R.color.gray_500));
        } else if (sortKey == 4) {
            tvOrderLecture.setTextColor(getResources().getColor(R.color.gray_500));
            tvOrderDownload.setTextColor(getResources().getColor(R.color.image_color));
        }

        rowCourseView = view.findViewById(R.id.row_course);
        // Opens the course screen only on a double tap. The first tap sets a 200 ms window and
        // returns; a tap inside that window opens CourseFragment. For example, taps at t and t+150
        // ms open it, while taps at t and t+300 ms only start a new window.
        rowCourseView.setOnClickListener(new View.OnClickListener() {
            long delay =0;
            @Override
            public void onClick(View view) {
                // Outside the window: this tap only records a new deadline 200 ms from now.
                if (System.currentTimeMillis() > delay ) {
                    delay = System.currentTimeMillis() + 200;
                    return;
                }
                // Inside the window: the deadline is not reset here, so further taps before it
                // passes also open the course screen.
                if (System.currentTimeMillis() <= delay) {
                    CourseFragment.build(getSolahActivity()).open();
                }
            }
        });

        // The back icon opens the course screen on a single tap, unlike the double tap needed on
        // the course row.
        ImageView ivBack = view.findViewById(R.id.iv_course_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CourseFragment.build(getSolahActivity()).open();
            }
        });


        return view;
    }

    /**
     * Fills the course header from the stored CourseInfoData. It has three cases: a certificate
     * course still running, a certificate course whose remaining time is used up, and a course
     * without a certificate.
     */
    private void setCourseTitle(View view) {
        // Nothing is shown until onNewIntent has supplied a course.
        if (mLectureIntent == null)
            return;
        String siteId = mLectureIntent.getSiteId();
        String courseId = mLectureIntent.getCourseId();
        // Header data always comes from the database row for the site and course ids, not from the
        // intent fields.
        CourseInfoData d = mDatabase.getCourseInfoData(siteId, null, courseId);
        TextView tvCourseName = (TextView) view.findViewById(R.id.tv_course_name);
        TextView tvOnStudy = (TextView) view.findViewById(R.id.tv_on_study);
        TextView tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);

        mLectureIntent.getCourseName();
        // For certificate courses, a positive intRemainTime means studying is still allowed. Zero
        // or less selects the expired styling in the else branch.
        if (d.isCert) {
            if (d.intRemainTime > 0) {
                tvOnStudy.setText(R.string.on_study);
                tvOnStudy.setBackgroundResource(R.color.indigo_500);
                tvCourseName.setText(d.courseName);
                if (StringUtil.isNotBlank(d.endTime) && (StringUtil.isNotBlank(d.remainTime))) {
                    String endTime = getContext().getString(R.string.end_time) + ": ";
                    String remainTime = getContext().getString(R.string.remain_time) + ": ";
                    tvEndTime.setText(endTime + d.endTime + " " + remainTime + d.remainTime + getContext().getString(R.string.day));
                } else {
                    tvEndTime.setText("-");
                }
            } else {
                // Expired state: the badge background and course name turn to the light font
                // colour and the badge reads expired. The end-time line uses the same format as
                // the active case.
                tvOnStudy.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.font_light, getContext().getTheme()));
                tvCourseName.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.font_light, getContext().getTheme()));
                tvOnStudy.setText(getContext().getString(R.string.expired));
                tvCourseName.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.font_light, getContext().getTheme()));
                tvCourseName.setText(d.courseName);
                if (StringUtil.isNotBlank(d.endTime) && (StringUtil.isNotBlank(d.remainTime))) {
                    String endTime = getContext().getString(R.string.end_time) + ": ";
                    String remainTime = getContext().getString(R.string.remain_time) + ": ";
                    tvEndTime.setText(endTime + d.endTime + " " + remainTime + d.remainTime + getContext().getString(R.string.day));
                } else {
                    tvEndTime.setText("-");
                }
            }
        } else {
            // Courses without a certificate always show the no-expiry text, whether or not end and
            // remaining times are filled in.
            tvOnStudy.setText(R.string.on_study);
            tvOnStudy.setBackgroundResource(R.color.indigo_500);
            tvCourseName.setText(d.courseName);
            tvEndTime.setText(getContext().getString(R.string.no_expired));
            if (StringUtil.isNotBlank(d.endTime) && (StringUtil.isNotBlank(d.remainTime))) {
                tvEndTime.setText(getContext().getString(R.string.no_expired));
            }
        }
    }

    /**
     * Clears the adapter and reloads all downloaded files of the current site and course, ordered
     * by the stored sort key. It then redraws the whole list.
     */
    void refreshList() {
        mAdapter.clear();

        List<ZoneDownloadData> items = null;
        // Sort key to ORDER BY mapping: 0 or unknown gives lecture_id ASC, 1 lecture_id DESC, 2
        // lecture_name ASC, 3 lecture_name DESC, 4 create_time ASC, 5 create_time DESC. For
        // example, key 4 lists the earliest downloaded file first.
        int sortKey = PreferenceUtil.getInstance(getContext()).getInt("lecture_sort_key", 0);
        switch (sortKey) {
            case 1:
                items = mDatabase.getAllFileInfoDetail(mSiteID, mCourseID, "lecture_id", "DESC");
                break;
            case 2:
                items = mDatabase.getAllFileInfoDetail(mSiteID, mCourseID, "lecture_name", "ASC");
                break;
            case 3:
                items = mDatabase.getAllFileInfoDetail(mSiteID, mCourseID, "lecture_name", "DESC");
                break;
            case 4:
                items = mDatabase.getAllFileInfoDetail(mSiteID, mCourseID, "create_time", "ASC");
                break;
            case 5:
                items = mDatabase.getAllFileInfoDetail(mSiteID, mCourseID, "create_time", "DESC");
                break;
            default:
                items = mDatabase.getAllFileInfoDetail(mSiteID, mCourseID, "lecture_id", "ASC");
                break;
        }
        // Each file row is wrapped in a RecyclerViewItem. Its selection flag starts fresh because
        // the adapter was cleared first.
        for (ZoneDownloadData data : items) {
            mAdapter.addItem(new RecyclerViewItem(data));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * In select mode a back press only leaves select mode and returns false. Otherwise it returns
     * true.
     */
    @Override
    public boolean onBackPressed() {
        if (mAdapter.isSelectMode()) {
            setSelectMode(false);
            return false;
        }
        return true;
    }

    /**
     * Plays the tapped row. The position is the holder's layout position at click time.
     */
    public void onClickItem(int position) {
        RecyclerViewItem item = mAdapter.getItem(position);
        ZoneDownloadData data = (ZoneDownloadData) item.getData();
        // Re-reads the row by fileID, so play position, bookmarks and other fields come from the
        // stored record rather than from the copy loaded when the list was built.
        data = ContentsDatabase2.getInstance(getActivity()).getFileInfoDetail(data.fileID);
        playContents(data);
    }

    /**
     * Long press asks for confirmation to delete one row. On the positive button,
     * DeleteItemAsyncTask removes the file, the database row and the list entry.
     */
    public void onLongClickItem(int position) {
        final RecyclerViewItem item = mAdapter.getItem(position);
        if ( item != null) {
            new CatDialog(this, "ACTION_DELETE_COURSE_ITEM")
                    .setAdapterItem(item)
                    .setListener(new CatDialog.Listener() {
                        @Override
                        public void onActionDialog(String action, CatDialog dialog, int btnType) {
                            // Button type 1 is the confirming choice. Any other button closes the
                            // dialog without deleting.
                            if (btnType == 1) {
                                ArrayList<RecyclerViewItem> list = new ArrayList<>();
                                list.add(dialog.getAdapterItem());
                                new DeleteItemAsyncTask(getSolahActivity(), list).start();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Deletes the rows checked in select mode after confirmation. With nothing checked it only
     * shows a toast.
     */
    private void deleteSelectedItems() {
        ArrayList<RecyclerViewItem> list = mAdapter.getSelectedItem();
        if (list.size() <= 0) {
            Lib.toaster(getSolahActivity(), R.string.message_no_selected_item);
            return;
        }
        // The dialog carries the selected items, and the delete task gets them back from the
        // dialog, not from the adapter.
        new CatDialog(this, "ACTION_DELETE_COURSE_ITEMS")
                .setAdapterItems(list)
                .setListener(new CatDialog.Listener() {
                    @Override
                    public void onActionDialog(String action, CatDialog dialog, int btnType) {
                        if (btnType == 1) {
                            new DeleteItemAsyncTask(getSolahActivity(), dialog.getAdapterItems()).start();
                        }
                    }
                }).show();
    }

    /**
     * Switches between edit layout (Complete and Delete visible, sort bar hidden) and normal
     * layout (Edit and sort bar visible). It also updates the hint text above the list.
     */
    void setSelectMode(boolean value) {
        if (value) {
            tvEditTitle.setText("편집이 끝나면 반드시 완료를 눌러주세요");
            tvEdit.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            layoutEdit.setVisibility(View.VISIBLE);
            layoutOrder.setVisibility(View.GONE);
        } else {
            tvEditTitle.setText("다운로드한 콘텐츠를 삭제하려면 편집을 눌러주세요");
            tvEdit.setVisibility(View.VISIBLE);
            tvComplete.setVisibility(View.GONE);
            layoutEdit.setVisibility(View.GONE);
            layoutOrder.setVisibility(View.VISIBLE);
        }
        // The adapter flag decides whether rows show checkboxes and whether a tap plays or shows
        // the edit-mode toast. A full redraw makes every visible row re-bind with the new mode.
        mAdapter.setSelectMode(value);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Formats epoch seconds as year.month.day in the default time zone. Calendar months start at
     * 0, so 1 is added; a March date gives month index 2, printed as 03.
     */
    private String getFormatDate(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        String time = String.format("%04d.%02d.%02d", year, month + 1, day);
        return time;
    }

    /**
     * Returns local midnight of today as epoch seconds. Certificate end times are compared with
     * this value, so they count from the start of the day rather than from the current minute.
     */
    private long getTodayZeroHour() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Hours, minutes and seconds are zeroed here and milliseconds on the next line, leaving
        // exactly the start of the day before dividing by 1000.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Playback runs as a chain. First the storage holding the file must have space, then the
     * certificate term must still hold. Then certificate files go through DRMAuthAsyncTask and the
     * local HTTP server, while other files play directly from a file URL.
     */
    private void playContents(ZoneDownloadData data) {
        String path;
        // The storage root is chosen by whether the file path contains the external SD card path.
        // Any other path counts as internal storage.
        if (StringUtil.contains(data.filePath, ContentFileManager.getInstance(getContext()).mExtSDCardPath)) {
            path = ContentFileManager.getInstance(getContext()).mExtSDCardPath;
        } else {
            path = ContentFileManager.getInstance(getContext()).mIntSDCardPath;
        }
        // Without available space on that storage the no-SD-card dialog is shown and playback
        // stops.
        boolean isAvailSpace = ContentFileManager.getInstance(getContext()).isAvailSpace(path);
        if (!isAvailSpace) {
            dialogNoExtSDCard();
            return;
        }
        // check the certificate term
        boolean isValid = isValidCert2(data);
        // The term check uses certEndTime stored with the download, not the certificate inside the
        // file.
        if (!isValid) {
            dialogInvalidCertTerm();
            return;
        }
        // Online authentication (true) is requested only when a DRM URL exists, non-DRM auth is
        // not allowed and the network is up. Every other certificate case skips the server call
        // (false) but still plays through the local server.
        if (data.isCert > 0) {
            if (StringUtil.isNotBlank(data.drmURL)) {
                if (ConfigurationManager.getAllowNonDRMAuth(getContext())) {
                    new DRMAuthAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                } else {
                    if (Lib.isNetworkAvailable(getContext())) {
                        new DRMAuthAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                    } else {
                        // 다운로드된 vod를 재생할 수 있도록 한다.
                        new DRMAuthAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                    }
                }
            } else {
                new DRMAuthAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
            }
        } else {
            // Files without a certificate bypass authentication and the local server. The player
            // gets a file URL built from the stored path.
            String url = "file://" + data.filePath;
            startPlayIntent(data, url);
        }
    }

    /**
     * Reads the certificate stored in the file itself and treats it as valid only while today's
     * midnight is before its endDate. A missing certificate counts as invalid.
     */
    private boolean isValidCert(String filePath) {
        boolean isValid = false;
        CertificateInfo certInfo = new LibZoneDRM(getContext()).getLocalCertificate(filePath);
        if (certInfo == null) {
            return isValid;
        }
        long todayZeroHour = getTodayZeroHour();
        if (todayZeroHour < certInfo.endDate) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Checks the stored certificate end time, in epoch seconds. 0 means no limit. Otherwise the
     * file stays valid until local midnight reaches the end time: with an end time equal to
     * today's midnight it is already invalid today.
     */
    private boolean isValidCert2(ZoneDownloadData data) {
        boolean isValid = false;
        if (data.certEndTime == 0) {
            return true;
        }
        long todayZeroHour = getTodayZeroHour();
        if (todayZeroHour < data.certEndTime) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Runs the optional DRM authentication off the UI thread, then plays on the UI thread. The
     * constructor flag decides whether the server is contacted at all; either way onPostExecute
     * reaches startPlayIntent unless the server answers with code "0".
     */
    private class DRMAuthAsyncTask extends AsyncTask<ZoneDownloadData, Void, JSONObject> {
        private ZoneDownloadData data;
        private boolean needDRMAuth;

        DRMAuthAsyncTask(boolean needDRMAuth) {
            this.needDRMAuth = needDRMAuth;
        }

        /**
         * Returns the parsed server JSON, or null when no request was needed, the request failed
         * or the body was not JSON. The file record is kept in a field for the post-execute step.
         */
        @Override
        protected JSONObject doInBackground(ZoneDownloadData... params) {
            // Without authentication the record is stored and null returned, so onPostExecute goes
            // straight to playback.
            if (!needDRMAuth) {
                this.data = params[0];
                return null;
            }
            final Context context = getContext();
            if ((context == null) || (params == null) || (params[0] == null)) {
                return null;
            }
            this.data = params[0];
            // Request parameters identify site, user and device. ext-info is URL-encoded as UTF-8
            // and sent as an empty string when blank.
            HttpUtil httpUtil = HttpUtil.with();
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("site-id", data.siteID);
            requestMap.put("user-id", data.userID);
            try {
                requestMap.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            requestMap.put("status", "1");
            requestMap.put("mode", "DRM");
            requestMap.put("device-id", Lib.getDeviceUUID(getContext()));
            requestMap.put("device-model", Lib.getModelName());
            requestMap.put("device-os", "Android");
            requestMap.put("os-version", Lib.getOsName());
            requestMap.put("app-version", Lib.getAppVersionName(getContext()));
            String json = null;
            // The configuration selects the transport: get2 returns raw body bytes, the other
            // client returns its body as a string. Either path leaves json null when there is no
            // response or body.
            if (ConfigurationManager.getHttpConnectingMode(context)) {
                OkHttpResponse okHttpResponse = null;
                try {
                    okHttpResponse = httpUtil.get2(data.drmURL, null, requestMap);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
                if ((okHttpResponse != null) && (okHttpResponse.getHttpResponseBody() != null)) {
                    json = new String(okHttpResponse.getHttpResponseBody());
                }
            } else {
                SimpleHttpResponse simpleHttpResponse = httpUtil.get(data.drmURL, null, requestMap);
                if ((simpleHttpResponse != null) && (simpleHttpResponse.getHttpResponseBody() != null)) {
                    json = simpleHttpResponse.getHttpResponseBodyAsString();
                }
            }
            JSONObject jsonObject = null;
            // Parse failures are only logged and leave the result null, which the caller treats
            // the same as no response.
            if (json != null) {
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        }

        /**
         * Runs on the UI thread, so parseDRMResponse can show dialogs and start the player
         * directly.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            parseDRMResponse(jsonObject);
        }

        /**
         * Builds a GET URL by hand with site, user, ext-info and device id. It returns null when
         * data, user id or DRM URL is missing.
         */
        private String makeDRMAuthURL(ZoneDownloadData data) {
            String drmAuthURL = null;
            if ((data == null) || (!StringUtil.isNotBlank(data.userID)) || (!StringUtil.isNotBlank(data.drmURL))) {
                return drmAuthURL;
            }
            // Chooses the separator so the parameters extend an existing query: a DRM URL that
            // already has a query gets "&site-id=…", one without gets "?site-id=…".
            String splitYoherSign = "?";
            if (data.drmURL.contains("?")) {
                splitYoherSign = "&";
            }
            String encodedExtInfo = "";
            if (StringUtil.isNotBlank(data.extInfo)) {
                try {
                    encodedExtInfo = URLEncoder.encode(data.extInfo, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedExtInfo = data.extInfo;  // ecode실패하면, 원래값으로 처리
                }
            }
            // Only ext-info is URL-encoded. Site, user and device ids are inserted as they are.
            drmAuthURL = data.drmURL + splitYoherSign + "site-id="
                    + data.siteID + "&user-id=" + data.userID
                    + "&ext-info=" + encodedExtInfo
                    + "&device-id=" + Lib.getDeviceUUID(getContext());
            return drmAuthURL;
        }

        /**
         * Blocks playback only when authentication was required and the server returned code "0",
         * showing the server message. Every other outcome plays the file through the local HTTP
         * server.
         */
        private void parseDRMResponse(JSONObject jsonObject) {
            String code = null, message = null;
            if (needDRMAuth && jsonObject != null) {
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getString("code");
                    }
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }
                    if (StringUtil.equals(code, "0")) {
                        dialogDRMError(message);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Certificate files are served by the app's local HTTP server on the port in
            // IMGApplication. The stored file path becomes the URL path.
            String url = "http://" + "localhost" + ":" + IMGApplication.mZoneHttpDPort + data.filePath;
            startPlayIntent(data, url);
        }
    }

    /**
     * Packs the lecture, its media URL, subtitles, bookmarks, LMS and DRM settings into one JSON
     * object. The JSON is URL-encoded into the query of an app-scheme URI and started as an intent
     * limited to this app's package.
     */
    private void startPlayIntent(ZoneDownloadData data, String url) {
        // Returns early when the fragment is detached, since getString, getResources and
        // startActivity below need an attached fragment.
        if (!this.isAdded() || getActivity() == null) {
            return;
        }
        String dataPlayExtra = null;
        JSONObject playExtraJsonObj = new JSONObject();
        try {
            playExtraJsonObj.put("code", "1");
            playExtraJsonObj.put("site-id", data.siteID);
            playExtraJsonObj.put("course-id", data.courseID);
            playExtraJsonObj.put("lecture-id", data.lectureID);
            playExtraJsonObj.put("user-id", data.userID);
            JSONArray mrlsArray = new JSONArray();
            JSONObject mrlObj = new JSONObject();
            mrlObj.put("url", url);
            // Each entry in "mrls" is one playable URL with a quality title. A blank quality name
            // falls back to the default title string.
            mrlObj.put("title", StringUtil.isNotBlank(data.videoQualityName) ? data.videoQualityName : "일반");
            mrlsArray.put(mrlObj);
            playExtraJsonObj.put("mrls", mrlsArray);
            playExtraJsonObj.put("play-title", data.lectureName);
            playExtraJsonObj.put("image_url", courseImage);
            // Subtitle and bookmark arrays are added only when the lists are non-empty, so the
            // player sees the keys missing rather than empty.
            if (data.arrayListSubtitles != null && data.arrayListSubtitles.size() > 0) {
                JSONArray subtitlesArray = new JSONArray();
                for (SubtitlesData subData : data.arrayListSubtitles) {
                    JSONObject subObj = new JSONObject();
                    subObj.put("subtitles-url", subData.subtitlesURL);
                    subObj.put("subtitles-path", subData.subtitlesPath);
                    subObj.put("subtitles-charset", subData.subtitlesCharSet);
                    subObj.put("subtitles-title", subData.subtitlesTitle);
                    subtitlesArray.put(subObj);
                }
                playExtraJsonObj.put("subtitles-list", subtitlesArray);
            }
            playExtraJsonObj.put("lms-url", data.lmsURL);
            playExtraJsonObj.put("lms-time", data.lmsTime);
            playExtraJsonObj.put("play-cur-time", data.playCurTime);
            playExtraJsonObj.put("progress-time", data.progressTime); // progress time
            if (data.arrayListBookmark != null && data.arrayListBookmark.size() > 0) {
                JSONArray bookmarkArray = new JSONArray();
                for (BookmarkData bookData : data.arrayListBookmark) {
                    JSONObject bookObj = new JSONObject();
                    bookObj.put("title", bookData.title);
                    bookObj.put("time", bookData.startTime);
                    bookmarkArray.put(bookObj);
                }
                playExtraJsonObj.put("bookmark-list", bookmarkArray);
            }
            playExtraJsonObj.put("ext-info", data.extInfo);
            playExtraJsonObj.put("drm-url", data.drmURL);
            playExtraJsonObj.put("drm-time", data.drmTime);
            playExtraJsonObj.put("file-id", data.fileID); // file-id
            // The whole JSON text is URL-encoded as UTF-8 because it is placed as a raw,
            // already-encoded query in the URI below.
            dataPlayExtra = URLEncoder.encode(playExtraJsonObj.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Uri.Builder builder = new Uri.Builder();
        // The scheme and host come from string resources. The player activity must be registered
        // for that scheme and host.
        builder.scheme(getString(R.string.app_scheme)).authority(getString(R.string.host_download_play)).encodedQuery(dataPlayExtra);
        Intent intentPlayIntent = null;
        try {
            // URI_INTENT_SCHEME parsing turns the built URI string into an intent. A syntax error
            // leaves the intent null and nothing is started.
            intentPlayIntent = Intent.parseUri(builder.build().toString(), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (intentPlayIntent != null) {
            try {
                // The browsable category and package restriction make the intent resolve only
                // inside this app.
                intentPlayIntent.addCategory("android.intent.category.BROWSABLE");
                intentPlayIntent.putExtra("com.android.browser.application_id", getActivity().getPackageName());
                intentPlayIntent.setPackage(getActivity().getPackageName());
                startActivity(intentPlayIntent);
            } catch (ActivityNotFoundException e) {
                // If nothing in the package handles the intent, the store page is opened: the
                // package name is appended to the store URL resource.
                Uri marketUri = Uri.parse(getResources().getString(R.string.url_play_store) + intentPlayIntent.getPackage());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(marketIntent);
            }
        }
    }

    /**
     * Dialog callback required by BaseDialogListener. This fragment takes no action on it.
     */
    @Override
    public void onDialog(int id, int arg1, int arg2) {

    }

    /**
     * The dialogs below are CustomDialog instances chosen by id, shown on the activity's fragment
     * manager under the shared "download-dialog" tag.
     */
    private void dialogNoExtSDCard() {
        CustomDialog noExtSDCardDialog = CustomDialog.getInstance(25, this);
        noExtSDCardDialog.show(this.getSolahActivity().getSupportFragmentManager(), "download-dialog");
    }

    private void dialogInvalidCertTerm() {
        CustomDialog invalidCertTerm = CustomDialog.getInstance(20, this);
        invalidCertTerm.show(this.getSolahActivity().getSupportFragmentManager(), "download-dialog");
    }

    /**
     * Uses the server's message when there is one. Otherwise it falls back to the invalid-device
     * resource string.
     */
    private void dialogDRMError(String message) {
        CustomDialog drmErrorDialog = null;
        if (StringUtil.isNotBlank(message)) {
            drmErrorDialog = CustomDialog.getInstance(21, 0, message, this);
        } else {
            drmErrorDialog = CustomDialog.getInstance(21, 0,
                    getActivity().getResources().getString(R.string.dialog_message_invalid_device), this);
        }
        drmErrorDialog.show(this.getSolahActivity().getSupportFragmentManager(), "download-dialog");
    }

    /**
     * Shows the shared waiting dialog. dismissWaiting must follow, because the field holds only
     * the latest dialog.
     */
    private void dialogWaiting() {
        mProgressingDialog = ProgressDialog.getInstance(0);
        mProgressingDialog.show(this.getSolahActivity().getSupportFragmentManager(), "progress-dialog");
    }

    private void dismissWaiting() {
        if (mProgressingDialog != null) {
            mProgressingDialog.dismiss();
            // Clearing the field makes a second dismissWaiting call do nothing.
            mProgressingDialog = null;
        }
    }

    /**
     * Row holder for one downloaded lecture: name, duration text, type icon and the delete
     * checkbox that appears in select mode.
     */
    public class Holder extends RecyclerViewHolder {
        TextView tvLectureName;
        TextView tvDurationEndTime;
        ImageView ivType;
        CheckBox cbDelete;
        View mLayoutLecture;

        Holder(RecyclerViewAdapter adapter, final View itemView, int viewType) {
            super(adapter, itemView, viewType);
            tvLectureName = itemView.findViewById(R.id.tv_lecture_name);
            tvDurationEndTime = (TextView) itemView.findViewById(R.id.tv_duration_end_time);
            ivType = (ImageView) itemView.findViewById(R.id.iv_type);
            cbDelete = itemView.findViewById(R.id.cb_delete);
            mLayoutLecture = itemView.findViewById(R.id.row_lecture);
        }


        /**
         * Fills the row and reattaches its click, long-click and checkbox listeners on every bind.
         * The listeners look up the position when they fire, so they follow the row's current
         * place in the list.
         */
        @Override
        public void bind(RecyclerViewAdapter adapter, RecyclerViewItem item, int position) {
            ZoneDownloadData data = (ZoneDownloadData) item.getData();
            tvLectureName.setText(data.lectureName);

            String durationTime = null;
            if (data.isCert > 0) {
                tvDurationEndTime.setVisibility(View.VISIBLE);
                try {
                    // durationTime is a count of seconds stored as text. It is converted to
                    // milliseconds for millisToText, so "90" becomes 90000 ms. Text that is not a
                    // number hides the duration.
                    long durationMillisecond = Long.parseLong(data.durationTime) * 1000;
                    durationTime = Lib.millisToText(durationMillisecond);
                    tvDurationEndTime.setText(durationTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    tvDurationEndTime.setVisibility(View.INVISIBLE);
                }
            } else {
                try {
                    long durationMillisecond = Long.parseLong(data.durationTime) * 1000;
                    durationTime = Lib.millisToText(durationMillisecond);
                    if (data.certEndTime > 0) {
                        tvDurationEndTime.setText(durationTime);
                    } else {
                        tvDurationEndTime.setText(durationTime);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    tvDurationEndTime.setVisibility(View.INVISIBLE);
                }
            }
            if (StringUtil.contains(data.filePath, ".mp3")) {
                ivType.setImageResource(R.drawable.ic_vodplay);
            } else {
                ivType.setImageResource(R.drawable.ic_vodplay);
            }
            // Checkbox visibility follows the adapter's select mode, and its state is restored
            // from the item's selection flag.
            cbDelete.setVisibility(getAdapter().isSelectMode() ? View.VISIBLE : View.GONE);
            cbDelete.setChecked(item.isSelected());
            mLayoutLecture.setOnClickListener(v -> {
                // Locks the adapter, the same lock the delete task's UI step takes while removing
                // rows, so a click and a removal do not interleave.
                synchronized (getAdapter()) {
                    if (!getAdapter().isSelectMode()) {
                        // The adapter's paper-compat owner is this fragment, so the row can hand
                        // the click back to onClickItem.
                        LectureFragment frag = (LectureFragment) getAdapter().getPaperCompat();
                        frag.onClickItem(getLayoutPosition());
                    } else {
                        Lib.toaster(getActivity(), R.string.message_edit_mode);
                    }
                }
            });
            // Long press always returns true, marking the event consumed so it is not also
            // delivered as a normal click.
            mLayoutLecture.setOnLongClickListener(v -> {
                synchronized (getAdapter()) {
                    LectureFragment frag = (LectureFragment) getAdapter().getPaperCompat();
                    frag.onLongClickItem(getLayoutPosition());
                    return true;
                }
            });
            // Checking a box writes the selection into the adapter item. getSelectedItem then
            // reads these flags when Delete is pressed.
            cbDelete.setOnCheckedChangeListener((buttonView, isChecked) -> {
                synchronized (getAdapter()) {
                    RecyclerViewItem item1 = getAdapter().getItem(getLayoutPosition());
                    item1.setSelected(isChecked);
                }
            });
        }
    }

    /**
     * Writes list order back to the database: each record in the list gets lectureSeq 0, 1, 2 … in
     * turn and is saved.
     */
    private class UpdateItemAsyncTask extends AsyncTask<ArrayList<ZoneDownloadData>, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<ZoneDownloadData>... voids) {
            if (voids == null) return null;
            ArrayList<ZoneDownloadData> list = voids[0];

            if (list == null) return null;
            int order = 0;
            // Iterates over a copy of the list, so the caller's list can change while the updates
            // run.
            for (ZoneDownloadData data : (ArrayList<ZoneDownloadData>) list.clone()) {
                data.lectureSeq = order;
                // The second argument tells the update whether the current course id is blank.
                mDatabase.updateFileInfoSeq(data, StringUtil.isBlank(mCourseID));
                order++;
            }
            return null;
        }
    }

    /**
     * Deletes files and their database rows on a plain worker thread. It uses the same three steps
     * as an AsyncTask: progress dialog on the UI thread, deletion in the background, then list
     * update on the UI thread.
     */
    private class DeleteItemAsyncTask {
        private ProgressDialog progressDialog = null;
        private Activity activity;
        private ArrayList<RecyclerViewItem> items;

        public DeleteItemAsyncTask(Activity activity, ArrayList<RecyclerViewItem> items) {
            this.activity = activity;
            this.items = items;
        }

        /**
         * start may be called from any thread. Everything, including launching the worker, first
         * moves onto the UI thread so the progress dialog can be shown before work begins.
         */
        public void start() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeleteItemAsyncTask.this.doPre();

                    Thread worker = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker posts doPost back to the UI thread only after every
                            // deletion has finished, so the adapter never changes while files are
                            // still being removed.
                            DeleteItemAsyncTask.this.doInBackground();

                            DeleteItemAsyncTask.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DeleteItemAsyncTask.this.doPost();
                                }
                            });
                        }
                    });

                    worker.start();
                }
            });
        }

        private void doPre() {
            this.progressDialog = ProgressDialog.getInstance(0);
            this.progressDialog.show(LectureFragment.this.getSolahActivity().getSupportFragmentManager(), "progress-dialog");
        }

        /**
         * For each item it deletes the file from storage and then its database row, skipping null
         * items or data, with a 400 ms pause after each. Three items take at least 1.2 s.
         */
        private void doInBackground() {
            if (items != null && items.size() > 0) {
                for (RecyclerViewItem item : items) {
                    if (item == null) continue;
                    ZoneDownloadData data = (ZoneDownloadData) item.getData();
                    if (data == null) continue;
                    ContentFileManager.getInstance(getActivity()).deleteFile(data.filePath);
                    ContentsDatabase2.getInstance(getActivity()).deleteFileInfoDetail(data);
                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Removes deleted items from the adapter under the adapter lock and broadcasts a delete
         * status with progress -1 for each course and lecture. It then closes the progress dialog
         * and redraws.
         */
        private void doPost() {
            if (items != null) {
                for (RecyclerViewItem item : items) {
                    if (item == null) continue;
                    synchronized (mAdapter) {
                        mAdapter.removeItem(item);
                        ZoneDownloadData data = (ZoneDownloadData) item.getData();
                        // The broadcast is sent per item so other screens can update the download
                        // state of that lecture.
                        new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS)
                                .setStatus("delete", data.courseID, data.lectureID, -1)
                                .send();
                    }
                }
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the LMS upload in the background after showing the waiting dialog. The dialog is closed
     * by the handler posts inside requestSavedLmsData, not by this task.
     */
    private class LmsSendTask extends AsyncTask<ArrayList<ZoneDownloadData>, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogWaiting();
        }

        @Override
        protected Void doInBackground(ArrayList<ZoneDownloadData>... lists) {
            requestSavedLmsData();
            return null;
        }
    }

    /**
     * Uploads stored LMS study records for the current course one by one. Each record the server
     * accepts is deleted locally. The toast and waiting-dialog dismissal go through the handler
     * because this runs off the UI thread.
     */
    void requestSavedLmsData() {
        // Without a network connection nothing is sent. The user gets a toast and the waiting
        // dialog is closed.
        if (!Lib.isNetworkAvailable(getContext())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Lib.toaster(getContext(), "인터넷 연결을 먼저 확인하세요.");
                    dismissWaiting();
                }
            });
            return;
        }
        LMSProvider provider = new LMSProvider(getContext());
        // The provider returns all stored records for mCourseID. An empty result only shows a
        // toast and closes the waiting dialog.
        provider.get(new BaseProvider.ProviderCallback<LMSDTO>() {
            @Override
            public void onResult(List<LMSDTO> dtos) {
                if (dtos.size() < 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Lib.toaster(getContext(), "전송할 학습 정보가 없습니다.");
                            dismissWaiting();
                        }
                    });
                    return;
                }
                String response = null;
                for (LMSDTO dto : dtos) {
                    if (StringUtil.isBlank(dto.getLmsUrl())) {
                        return;
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("mode", dto.getPlayMode());
                        params.put("site-id", dto.getSiteId());
                        params.put("user-id", dto.getUserId());
                        // Here ext-info is URL-encoded as EUC-KR, unlike the UTF-8 used for the
                        // DRM request. An encoding failure leaves later parameters out of the map.
                        params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(dto.getExtInfo()) ? dto.getExtInfo() : "", "EUC-KR"));
                        params.put("time-stamp", dto.getEndTimeStamp());
                        params.put("duration-time", String.valueOf(dto.getDurationTime()));
                        params.put("play-cur-time", String.valueOf(dto.getCurrentTime()));
                        params.put("normal-time", String.valueOf(dto.getNormalTime()));
                        params.put("rate-time", String.valueOf(dto.getRateTime()));
                        params.put("bookmark-list", dto.getBookmarkList());
                        params.put("rate", dto.getRate());
                        params.put("video-quality", dto.getVideoQuality());
                        params.put("subtitles-title", dto.getSubtitlesTitle());
                        params.put("device-id", Lib.getDeviceUUID(getContext()));
                        params.put("device-model", Lib.getModelName());
                        params.put("device-os", "Android");
                        params.put("os-version", Lib.getOsName());
                        params.put("app-version", Lib.getAppVersionName(getContext()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    HttpUtil httpUtil = HttpUtil.with();
                    OkHttpResponse httpResponse = null;
                    try {
                        // Each record is sent as a GET to its own LMS URL through the get2 client.
                        // TLS setup exceptions are only logged and leave the response null.
                        httpResponse = httpUtil.get2(dto.getLmsUrl(), null, params);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    }
                    // A record counts as delivered only with a status below 400, a body, and "ok"
                    // anywhere in the lower-cased body text. Only then is it removed from local
                    // storage, so failed records stay stored for the next upload.
                    if (httpResponse != null && httpResponse.getHttpStatusCode() < 400 && httpResponse.getHttpResponseBody() != null) {
                        response = new String(httpResponse.getHttpResponseBody());
                        if (ConfigurationManager.getDebug(getContext())) {
                            Lib.log("response:" + response);
                        }
                        if (StringUtil.contains(StringUtil.lowerCase(response), "ok")) {
                            new LMSProvider(getContext()).delete(dto);
                        }
                    }
                    try {
                        // Waits 300 ms between records, so ten records add at least three seconds.
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After the loop the completion toast is shown and the waiting dialog closed, even
                // if some records were not accepted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Lib.toaster(getContext(), "학습 정보 전송을 완료했습니다.");
                        dismissWaiting();
                    }
                });
            }
        }, mCourseID);
    }
}
