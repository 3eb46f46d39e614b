/*
 * Shows a queue of lecture download requests as rows, keeps the queue in a database, and runs it
 * through a bound download service one active item at a time. An incoming intent is parsed on a
 * background task. New requests are stored and added as rows, and then a handler message resumes a
 * download. Per-row listeners and a service-wide callback update the static request list and post
 * messages to the handler, which redraws rows and picks the next pending item. The static request
 * list, listener list and the container's child views must stay index-aligned. Lecture and course
 * screens learn of status changes through intents.
 */
package kr.obdafen.main.player.fragments;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.jackandphantom.circularprogressbar.CircleProgressbar;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.fragment.SolahFragment;
import pellabex.android.solah.sys.intent.SolahIntent;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.widgets.SnackbarUtil;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.download.DownloadInterface;
import kr.ixtevio.lib.zoneplayer.gui.download.DownloadService4;
import kr.ixtevio.lib.zoneplayer.gui.widgets.CustomDialog;
import kr.ixtevio.lib.zoneplayer.interfaces.ActiveDownload;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadItemListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadService;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadServiceCallback;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.CourseFragmentIntent;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.DownloadManager6Intent;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.LectureFragmentIntent;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

/**
 * The fragment is its own dialog listener, parser listener and download interface, so dialogs, the
 * intent parser and the service all call back into this one instance.
 */
public class DownloadManager6 extends SolahFragment implements BaseInterface, BaseDialogListener, IntentDataParserListener, IntentDataDefine, DownloadInterface {
    /**
     * Anonymous and inner classes use this field when they need the fragment as the intent sender,
     * because inside them `this` is the inner object.
     */
    private DownloadManager6 THIS = this;

    /**
     * Returns a screen intent aimed at this fragment class; callers open the screen through it.
     */
    public static DownloadManager6Intent build(SolahActivity activity) {
        return new DownloadManager6Intent(activity, DownloadManager6.class);
    }

    /**
     * The handler is made per instance but stored in a static field, so each new instance replaces
     * the handler that all static state and earlier instances post to.
     */
    public DownloadManager6(SolahActivity activity) {
        super(activity);
        handler = new DownloadProgressHandler(this);
    }

    private ContentsDatabase2 mDB;
    private LayoutInflater mInflater;
    private View mRootView = null;
    private Intent mIntent;
    private static Handler handler;    // using static inner class
    private MediaMountReceiver mMediaMountReceiver;
    private NetworkStateReceiver netStateReceiver;
    /**
     * Minimum free space needed before a download starts: 1024 * 1024 * 500 = 524,288,000 bytes.
     * isUsableSpace compares the current storage against it.
     */
    private static final long AVAIL_USABLE_SPACE = (1024 * 1024 * 500);
    private static NotificationManager mNotificationManager;
    private boolean mUseDownloadNotification;

    /**
     * The single request handed to the service, or null when none is running. Rows read it to
     * choose the stop or play icon, and the service callback clears it when a download ends.
     */
    public static ActiveDownload mActiveDownload;
    /**
     * Throttle flag for progress redraws. It is set when a progress message is queued and cleared
     * when the message is handled, so at most one progress message waits at a time.
     */
    private static boolean mUpdateProgress;
    /**
     * While true, both remove-all and stopping from a row button are refused. resetData sets it
     * false.
     */
    private boolean mDownloadServiceRequest;
    /**
     * Whether mCallback is registered with the service. Together with mService it decides whether
     * startServiceBind binds again.
     */
    private static boolean mRegistered;
    /**
     * Set by the media receiver on eject, unmount or removal. While it is set, the service
     * callback stops instead of moving on, statusItemView leaves the storage location unchanged,
     * and the low-space dialog is not shown.
     */
    private static boolean mMediaMountError;
    /**
     * Blocks repeated taps on the row buttons. MSG_RELEASE_SERVICE_GUARD clears it about one
     * second after the last tap.
     */
    private boolean mServiceGuard = false;

    /**
     * Index i of this list, index i of mListListener and the i-th child of mLayoutProgress all
     * describe the same row. Every add and remove must change all three together. The lists are
     * static, so they outlive the view, and restoreList rebuilds rows from them.
     */
    private static ArrayList<ZoneDownloadReqData> mListDownloadReq = new ArrayList<ZoneDownloadReqData>();
    private static ArrayList<DownloadItemListener> mListListener = new ArrayList<DownloadItemListener>();

    /**
     * Static container for the row views. The handler appends rows to it and removeDownloadItem
     * removes rows by list position.
     */
    private static LinearLayout mLayoutProgress;


    /**
     * Set after a stop. While it is true, releaseNotification returns without cancelling, and
     * startNotification clears it again.
     */
    private boolean mBlockNotification;
    private static IDownloadService mService;
    /**
     * Set when a DataProcessingTask starts and cleared 400 ms later by MSG_RESET_INTENT_INCOMING.
     * Repeated calls inside that window therefore start no second task.
     */
    private boolean flagIntentIncoming;

    private static final int TIME_RESET_INTENT_INCOMING = 400;
    private static final int TIME_UPDATE_PROGRESS = 500;
    private static final int TIME_SERVICE_GUARD = 1000;

    /**
     * Message codes for DownloadProgressHandler. For the row messages, arg1 carries the list index
     * and obj carries the row view.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_NOTIFY_STATUS = 2;
    private static final int MSG_FILE_INFORMATION = 3;
    private static final int MSG_START_DOWNLOAD_PROGRESS = 4;
    private static final int MSG_END_NOTIFICATION = 5;
    private static final int MSG_RESUME_DOWNLOAD = 6;
    private static final int MSG_STOP_DOWNLOAD = 7;
    private static final int MSG_NEXT_DOWNLOAD = 8;
    private static final int MSG_ADD_ROW_VIEW = 9;
    private static final int MSG_RELEASE_SERVICE_GUARD = 10;
    private static final int MSG_RESET_INTENT_INCOMING = 11;

    /**
     * Bundle keys for MSG_NOTIFY_STATUS. The handler reads back only the two cert keys.
     */
    private static final String KEY_MSG_STATUS = "status";
    private static final String KEY_MSG_MESSAGE = "message";
    private static final String KEY_CERT_CODE = "cert-code";
    private static final String KEY_CERT_MESSAGE = "cert-message";

    /**
     * The service calls this when the active download ends: status 2 is paused, 3 is completed,
     * and 1 is also reported. It clears the active download, switches to internal storage if the
     * external card is gone, and tells the lecture screen. On completion it drops the finished
     * item, then looks for the next item whose downloadResult is below 3 and starts it through
     * MSG_NEXT_DOWNLOAD one second later, or stops the service.
     */
    private IDownloadServiceCallback mCallback = new IDownloadServiceCallback.Stub() {

        @Override
        public void valueChanged(int download_id, int download_status) throws RemoteException {

            // The IDs are copied before mActiveDownload is cleared, because the status intents
            // below still need them.
            String courseID = null;
            String lectureID = null;
            if (mActiveDownload != null) {
                courseID = mActiveDownload.DOWNLOAD_REQ_DATA.courseID;
                lectureID = mActiveDownload.DOWNLOAD_REQ_DATA.lectureID;
            }
            mActiveDownload = null;
            // If the external card is no longer available, both the saved setting and the file
            // manager are turned back to internal storage, so the next download writes internally.
            if (!ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).availExtSDCard()) {
                ConfigurationManager.setUseExtSDCard(getSolahActivity().getApplicationContext(), false);
                ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).setUseExtSDCard(false);
            }

            // 2: paused
            if (download_status == 2) {
                Lib.log("paused download");
                if(courseID != null && lectureID != null) {
                    new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS).
                            setStatus("pause", courseID, lectureID, 0)
                            .send();
                }
                return;
            }

            // Status 1 sends "complected" with -1 and then falls through to the search for the
            // next item, unlike a pause, which returns.
            if(download_status == 1){
                new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS).
                        setStatus("complected", courseID, lectureID, -1)
                        .send();
            }

            // While the media has an error, the service is stopped and no next item is chosen.
            if (mMediaMountError) {
                handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
                return;
            }

            // This is -1 when the ID is no longer in the list.
            int index = getIndexByDownloadID(download_id);
            // 3: completed
            if (download_status == 3) {
                // The row is removed only if the database delete removed a record. Removing it
                // shifts later items down, so index then already points at the next item. For
                // example, with [A,B,C] and A completing at 0, the search starts at 0, which is
                // now B.
                int ret = mDB.deleteDownloadReq(download_id);
                if (ret > 0) {
                    removeDownloadItem(index);

                    new LectureFragmentIntent("ACTION_COMPLETE_DOWNLOAD_LECTURE", THIS)
                            .setZoneDownloadReqData(null)
                            .send();

                    //다운로드 완료 전송
                    new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS).
                            setStatus("complected", courseID, lectureID, 0)
                            .send();
                    new CourseFragmentIntent("ACTION_COURSE_STATUS", THIS).
                            setStatus("insert", courseID, lectureID, 0) //insert or delete
                            .send();
                }
            } else {
                // For any other status the current item stays in the list, so the search starts
                // just after it; an item that ends at index 1 makes the search start at 2.
                ++index;
            }

            //다음 다운로드를 위해 대기중인 리스트를 찾는다.
            if (index > mListDownloadReq.size() - 1) {
                handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
                if(mListDownloadReq.size() == 0) {
                    tvNoContents.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Picks the first item from index on whose downloadResult is below 3. If every checked
            // item is 3 or above, index ends as -1. For example, results [3,1] from 0 give -1 at
            // i=0 and then 1 at i=1.
            for (int i = index; i < mListDownloadReq.size(); ++i) {
                if (mListDownloadReq.get(i).downloadResult < 3) {
                    index = i;
                    break;
                } else {
                    index = -1;
                }
            }

            //다음 대기중인 다운로드를 시작한다.
            if (index > -1) {
                Lib.log("next download index: " + index);
                // A queued resume is dropped so that only this next download starts.
                handler.removeMessages(MSG_RESUME_DOWNLOAD);

                Message msg = handler.obtainMessage(MSG_NEXT_DOWNLOAD, index, -1);
                handler.sendMessageDelayed(msg, 1000);
            } else {
                handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
            }
        }
    };

    /**
     * When the service connects, the binder is wrapped and the callback is registered. If a
     * download was chosen before binding finished, which is what MSG_RESUME_DOWNLOAD and
     * MSG_NEXT_DOWNLOAD do when unbound, it is handed over and resumed here.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            if (service != null) {
                mService = IDownloadService.Stub.asInterface(service);

                if (mService != null) {
                    try {
                        mRegistered = mService.registerCallback(mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    if (mActiveDownload != null) {
                        // Clearing the throttle lets the first progress update of this download
                        // post a message.
                        mUpdateProgress = false;

                        try {
                            mService.setActiveDownload(mActiveDownload);
                            mService.resumeDownload();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        startNotification();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the service reference and the registration flag are cleared, so
            // the next startServiceBind binds again.
            if (mService != null) {
                try {
                    mService.unregisterCallback(mCallback);
                    mService = null;
                    mRegistered = false;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs every UI change that the service callbacks request. The owning fragment is fetched
     * through getOwner for each message, and the static fields are read directly.
     */
    private static class DownloadProgressHandler extends WeakHandler<DownloadManager6> {

        DownloadProgressHandler(DownloadManager6 ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadManager6 f = getOwner();
            switch (msg.what) {
                // Clearing the throttle after the redraw lets the listener queue the next progress
                // message.
                case MSG_UPDATE_PROGRESS:
                    f.progressItemView((View)msg.obj, msg.arg1);
                    mUpdateProgress = false;
                    break;
                // Redraws the row for the new status. For cert code 3070 with a non-blank cert
                // message, it also shows that message in a snackbar for four seconds.
                case MSG_NOTIFY_STATUS:
                    f.statusItemView((View)msg.obj, msg.arg1);

                    Bundle bundle = msg.getData();
                    int code = bundle.getInt(KEY_CERT_CODE);
                    String cert_message = bundle.getString(KEY_CERT_MESSAGE);

                    if(code == 3070) {
                        if(StringUtil.isNotBlank(cert_message) && f.getSolahActivity().getApplicationContext() != null) {
                            SnackbarUtil.snack(f.getView(), cert_message, 4000);
                        }
                    }
                    break;
                case MSG_FILE_INFORMATION:
                    f.infoItemView((View)msg.obj, msg.arg1);
                    break;
                case MSG_START_DOWNLOAD_PROGRESS:
                    f.startDownloadProgress();
                    break;
                case MSG_END_NOTIFICATION:
                    if(f != null) {
                        f.releaseNotification();
                    }
                    break;
                // No download starts unless at least 500 MB is free; otherwise the space dialog is
                // shown and the active download is left unchanged.
                case MSG_RESUME_DOWNLOAD:
                    if(!f.isUsableSpace()) {
                        f.dialogUnusableSpace();
                        return;
                    }
                    // arg1 is an index that is valid in both parallel lists. A bound service is
                    // reused directly; otherwise binding it resumes this download from
                    // onServiceConnected.
                    mActiveDownload = new ActiveDownload(mListDownloadReq.get(msg.arg1), mListListener.get(msg.arg1));
                    if (mService != null) {
                        mUpdateProgress = false;
                        try {
                            mService.setActiveDownload(mActiveDownload);
                            mService.resumeDownload();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        f.startNotification();
                    } else {
                        f.startServiceBind();
                    }
                    break;
                // Acts only while bound. It stops the service download, schedules the notification
                // release one second later, unbinds and stops the service, and then blocks the
                // notification release.
                case MSG_STOP_DOWNLOAD:
                    if (mService != null) {
                        try {
                            mService.stopDownload();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        handler.sendEmptyMessageDelayed(MSG_END_NOTIFICATION, 1000);
                        f.unbindService();
                        f.mBlockNotification = true;
                    }
                    break;
                // Same as a resume except that the lecture screen is first told that this item
                // starts.
                case MSG_NEXT_DOWNLOAD:
                    if(!f.isUsableSpace()) {
                        f.dialogUnusableSpace();
                        return;
                    }
                    mActiveDownload = new ActiveDownload(mListDownloadReq.get(msg.arg1), mListListener.get(msg.arg1));

                    new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", f)
                            .setStatus(
                                    "start",
                                    mActiveDownload.DOWNLOAD_REQ_DATA.courseID,
                                    mActiveDownload.DOWNLOAD_REQ_DATA.lectureID,
                                    1
                            )
                            .send();

                    mUpdateProgress = false;
                    if (mService != null) {
                        try {
                            mService.setActiveDownload(mActiveDownload);
                            mService.resumeDownload();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        f.startNotification();
                    } else {
                        f.startServiceBind();
                    }
                    break;
                // Rows are appended in the order their messages were posted. addDownloadItem posts
                // once per item in list order, so child positions match list indexes.
                case MSG_ADD_ROW_VIEW:
                    if(mLayoutProgress != null) {
                        mLayoutProgress.addView((View)msg.obj);
                    }
                    break;
                case MSG_RELEASE_SERVICE_GUARD:
                    f.mServiceGuard = false;
                    break;
                case MSG_RESET_INTENT_INCOMING:
                    f.flagIntentIncoming = false;
                    break;
            }
        }
    }

    /**
     * Takes the download URL intent carried by the screen intent. If there is one, the rows are
     * rebuilt before the intent is processed. startDownloadProgress does nothing when no intent is
     * set.
     */
    @Override
    public void onNewIntent(SolahIntent intent) {
        super.onNewIntent(intent);

        mIntent = ((DownloadManager6Intent)intent).getDownloadUrlIntent();

        if(mIntent != null) {
            restoreList();
        }

        if (!ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).availExtSDCard()) {
            ConfigurationManager.setUseExtSDCard(getSolahActivity().getApplicationContext(), false);
            ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).setUseExtSDCard(false);
        }

        startDownloadProgress();
    }

    /**
     * The database is fetched on every call. An existing root view is returned as it is, so its
     * rows survive view recreation and initList runs only for the first view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mDB = ContentsDatabase2.getInstance(getSolahActivity().getApplicationContext());

        if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;
        View layout = inflater.inflate(R.layout.fragment_download, null);
        initList(layout);
        mRootView = layout;

        return layout;
    }

    /**
     * Receivers are registered with each view and unregistered in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        startMediaMountReceiver();
        startNetworkStateReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The list order is saved to the database before the flags are reset and the receivers are
     * dropped, so a later restoreList finds the current queue.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        saveLastDownloadReqStatus();
        resetData();
        stopMediaMountReceiver();
        stopNetworkStateReceiver();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Falls back to internal storage when the external card is gone, as onNewIntent and the
        // service callback also do.
        if (!ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).availExtSDCard()) {
            ConfigurationManager.setUseExtSDCard(getSolahActivity().getApplicationContext(), false);
            ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).setUseExtSDCard(false);
        }

    }

    // req values are the CustomDialog ids used by the dialog* methods below; result 1 is confirm
    @Override
    public void onDialog(int req, int extra, int result) {
        // Ids 13 and 28 both end in setRemoveAllDownload; 28 also stops the service and clears the
        // active download.
        if (req == 13) {
            if (result == 1) {
                setRemoveAllDownload();
            }
        } else if (req == 27) {
            if (result == 1) {
                // For 27, extra is a list index, as passed by dialogConfirmDeleteDownload. The
                // service is stopped first, and the partial file is deleted unless the item is
                // finished (3). Then the row and its record go, and the lecture screen is told.
                handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
                ZoneDownloadReqData reqData = mListDownloadReq.get(extra);
                if(reqData.downloadResult != 3) {
                    ContentFileManager.getInstance(getSolahActivity().getApplicationContext())
                            .deleteFile(reqData.filePath);
                }
                removeDownloadItem(extra);
                new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS).
                        setStatus("delete", reqData.courseID, reqData.lectureID, 0)
                        .send();
                mActiveDownload = null;
            }
        } else if (req == 28) {
            if (result == 1) {
                handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
                setRemoveAllDownload();
                mActiveDownload = null;
            }
        } else if (req == 29) {
            if (result == 1) {

                // For 29, extra is a download ID, as passed from a long press, and it is mapped to
                // a list index. Deleting the active item needs the second confirmation (27)
                // because the service must be stopped; any other item is deleted directly.
                int extra2 = getIndexByDownloadID(extra);
                ZoneDownloadReqData reqData = mListDownloadReq.get(extra2);

                if (mActiveDownload != null) {
                    if (mActiveDownload.DOWNLOAD_REQ_DATA.downloadID == extra) {
                        dialogConfirmDeleteDownload(extra2);
                    } else {
                        if (StringUtil.isNotBlank(reqData.filePath) && (reqData.downloadResult != 3)) {
                            ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).deleteFile(reqData.filePath);
                        }
                        removeDownloadItem(extra2);
                    }
                } else {
                    if (StringUtil.isNotBlank(reqData.filePath) && (reqData.downloadResult != 3)) {
                        ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).deleteFile(reqData.filePath);
                    }
                    removeDownloadItem(extra2);
                    new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS).
                            setStatus("delete", reqData.courseID, reqData.lectureID, 0)
                            .send();
                }
            }
        }
        else if (req == 33 || req == 46) {
            if (result == 1) {
                // For 33 and 46, extra is a download ID. The network is checked again, and without
                // it the no-network dialog opens with the same ID. Otherwise the lecture screen is
                // told, and the resume is queued one second later.
                int extra2 = getIndexByDownloadID(extra);
                ZoneDownloadReqData reqData = mListDownloadReq.get(extra2);

                if(!Lib.isNetworkAvailable(getSolahActivity().getApplicationContext())) {
                    dialogNoNetwork(extra);
                    return;
                }

                new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS).
                        setStatus("start", reqData.courseID, reqData.lectureID, 1)
                        .send();

                Message msg = handler.obtainMessage(MSG_RESUME_DOWNLOAD, extra2, -1);
                handler.sendMessageDelayed(msg, 1000);
            }
        }
        else if (req == 1113) {
            if (result == 1) {
                // For 1113, extra is taken as the list index to resume from.
                startResumeDownloadStartIndex(extra);
            }
        }
        else if (req == 14) {
            if (result == 1) {
                try {
                    // For 14, the service must already be bound, because it is called without a
                    // null check.
                    mService.cancelDownload(extra);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if(req == 1112) {
            // The 1112 network alert opens settings whatever the result is.
            SettingsFragment.build(getSolahActivity()).open();
        }
    }

    @Override
    public void onParseMessage(final int status, final String message) {
        // Parser callbacks can arrive on the background task's thread, so the toast is posted to
        // the handler. Status 1 is shown as a response error and anything else as a parse error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status == 1) {
                    Lib.toaster(getSolahActivity().getApplicationContext(), "응답 오류: " + message, Toast.LENGTH_LONG);
                } else {
                    Lib.toaster(getSolahActivity().getApplicationContext(), "파싱 오류: " + message, Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void startServiceBind() {
        // The service is started before it is bound, so it keeps running apart from the binding
        // until unbindService stops it. Nothing happens when it is already bound or registered.
        if (mService == null && !mRegistered) {
            getSolahActivity().getApplicationContext().startService(new Intent(getSolahActivity().getApplicationContext(), DownloadService4.class));
            getSolahActivity().getApplicationContext().bindService(new Intent(getSolahActivity().getApplicationContext(), DownloadService4.class),
                    mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindService() {
        // The reference and the flag are cleared at the end so that the next startServiceBind
        // binds afresh.
        if (mService != null && mRegistered) {
            // The service's callback list is static: a callback left in it would still be called
            // after this screen is gone.
            try {
                mService.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            getSolahActivity().getApplicationContext().unbindService(mConnection);
            getSolahActivity().getApplicationContext().stopService(new Intent(getSolahActivity().getApplicationContext(), DownloadService4.class));
            mService = null;
            mRegistered = false;
        }
    }

    /**
     * Starts the queue without going through onCreateView. It gets the database and a system
     * inflater, which addDownloadItem needs, then watches the media, rebuilds the rows and
     * processes any pending intent.
     */
    public void startDownloadManager() {
        mDB = ContentsDatabase2.getInstance(getSolahActivity().getApplicationContext());
        mInflater = (LayoutInflater) getSolahActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        startMediaMountReceiver();
        restoreList();
        startDownloadProgress();
    }

    private void stopNetworkStateReceiver() {
        // The receiver is registered only when the data network is not allowed, so unregistering
        // follows the same setting.
        if(ConfigurationManager.getAllowDataNetwork(getSolahActivity().getApplicationContext()))
            return;

        if(netStateReceiver != null) {
            getActivity().unregisterReceiver(netStateReceiver);
            netStateReceiver = null;
        }
    }

    /**
     * Skips the first broadcast after each registration. CONNECTIVITY_ACTION is sticky and arrives
     * as soon as the receiver is registered.
     */
    boolean isViewCreateNetworkState = false;
    private void startNetworkStateReceiver() {
        isViewCreateNetworkState = false;
        if(netStateReceiver != null)
            return;

        if(ConfigurationManager.getAllowDataNetwork(getSolahActivity().getApplicationContext()))
            return;

        // Wi-Fi state and signal broadcasts are also received, but onReceive acts only on
        // CONNECTIVITY_ACTION.
        IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION);

        netStateReceiver = new NetworkStateReceiver();
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            getActivity().registerReceiver(netStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(netStateReceiver, filter);
        }
    }

    /**
     * Registers only while external storage is in use, and only once, on the application context.
     * Media broadcasts carry a file URI, so the filter needs the "file" scheme to match them.
     */
    private void startMediaMountReceiver() {
        if(getSolahActivity().getApplicationContext() == null)
            return;
        if (!ConfigurationManager.getUseExtSDCard(getSolahActivity().getApplicationContext())) {
            return;
        }

        if (mMediaMountReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");

        mMediaMountReceiver = new MediaMountReceiver();

        Context context = getSolahActivity().getApplicationContext();
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(mMediaMountReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mMediaMountReceiver, filter);
        }
    }

    private void stopMediaMountReceiver() {
        if(getSolahActivity().getApplicationContext() == null)
            return;
        // Follows the same setting check as registration. If the setting changed in between, the
        // receiver stays registered.
        if (!ConfigurationManager.getUseExtSDCard(getSolahActivity().getApplicationContext())) {
            return;
        }
        if (mMediaMountReceiver != null) {
            getSolahActivity().getApplicationContext().unregisterReceiver(mMediaMountReceiver);
            mMediaMountReceiver = null;
        }
    }

    /**
     * Starts intent processing only when an intent is pending and no task started in the last 400
     * ms.
     */
    private void startDownloadProgress() {

        if (mIntent != null) {
            if(!flagIntentIncoming) {
                flagIntentIncoming = true;
                handler.sendEmptyMessageDelayed(MSG_RESET_INTENT_INCOMING, TIME_RESET_INTENT_INCOMING);
                new DataProcessingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Runs on the calling thread, which is the background task. It returns null when no intent is
     * pending, and the cast expects the parser to return an ArrayList.
     */
    private ArrayList<ZoneDownloadReqData> initData() {
        List<ZoneDownloadReqData> list = null;
        if (mIntent != null) {
            list = (List<ZoneDownloadReqData>) new IntentDataParser(getSolahActivity().getApplicationContext(), mIntent, this).parseIntentData();
        }

        return (ArrayList<ZoneDownloadReqData>)list;
    }

    View tvNoContents = null;
    /**
     * The no-contents text starts hidden. Rows are rebuilt here only when the fragment is
     * attached.
     */
    private void initList(View layout) {
        mLayoutProgress = ((LinearLayout) layout.findViewById(R.id.layout_download));
        tvNoContents = layout.findViewById(R.id.tv_no_contents);
        tvNoContents.setVisibility(View.GONE);

        if (isAdded()) {
            restoreList();
        }
    }

    /**
     * Clears the container and rebuilds it. The in-memory lists come first and are passed with
     * addList false so they aren't appended twice, reusing each row's listener where one exists.
     * Otherwise the stored records fill the lists. With both empty and no intent pending, the
     * no-contents text is shown.
     */
    private void restoreList() {
        ArrayList<ZoneDownloadReqData> list = mDB.getDownloadReqInfo();

        if(mLayoutProgress != null)
            mLayoutProgress.removeAllViews();

        if (mListDownloadReq.size() > 0) {
            int len = mListDownloadReq.size();
            for (int i = 0; i < len; ++i) {
                addDownloadItem(mListDownloadReq.get(i), mListListener.size() > i ? mListListener.get(i) : new DownloadItemListener(), false);
            }
        }
        else if (list.size() > 0) {
            for (ZoneDownloadReqData data : list) {
                addDownloadItem(data, new DownloadItemListener(), true);
            }
        } else if (mIntent == null) {
            tvNoContents.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the service-request and media-error flags when the view goes.
     */
    private void resetData() {
        mDownloadServiceRequest = false;
        mMediaMountError = false;
    }

    private String getFormatRateDouble(double rate) {
        // Locale.US keeps a dot as the decimal separator, so 12.345 gives "12.3".
        return String.format(Locale.US, "%.1f", rate);
    }

    /**
     * The argument is in seconds, and multiplying by 1000 makes milliseconds. MONTH is zero-based,
     * hence the +1; 0 gives 1970.01.01 in UTC, with the date taken in the default time zone.
     */
    private String getFormatDate(long mseconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mseconds * 1000);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        return String.format("%04d.%02d.%02d", year, month + 1, day);
    }

    private boolean existDownloadReq() {
        ArrayList<ZoneDownloadReqData> list = mDB.getDownloadReqInfo();
        // Returns false for a null list as well as an empty one.
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void saveLastDownloadReqStatus() {
        // Finished items (3) are dropped together with their rows and records. i steps back so the
        // item shifted into slot i is checked too. For example, [3,3,1] becomes [3,1] with i back
        // at 0, then [1].
        for (int i = 0; i < mListDownloadReq.size(); ++i) {
            if (mListDownloadReq.get(i).downloadResult == 3) {
                removeDownloadItem(i);
                --i;
            }
        }

        // The table is rewritten from scratch, with each item's position as its order and its ID
        // and time kept, so the stored order matches the list.
        mDB.deleteAllDownloadReq();

        for (int i = 0; i < mListDownloadReq.size(); ++i) {
            ZoneDownloadReqData data = mListDownloadReq.get(i);
            ContentsDatabase2 db = mDB;
            db.addDownloadReqInfo(data, data.downloadID, i, data.downloadTime);
        }
    }

    /**
     * Linear search by ID. Returns -1 when the ID is absent.
     */
    private int getIndexByDownloadID(int downloadID) {
        int i = 0;
        int len = mListDownloadReq.size();
        for (i = 0; i < len; ++i) {
            if (downloadID == mListDownloadReq.get(i).downloadID) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds one row. Its buttons are keyed by download ID, not position, so they stay correct
     * after removals. The row shows progress by result, shows the stop icon only for the active
     * item, and may append the item to both lists. The view goes to the listener and is posted to
     * the handler for insertion.
     */
    synchronized private void addDownloadItem(ZoneDownloadReqData data, DownloadItemListener listener, boolean addList) {
        View rowView = mInflater.inflate(R.layout.row_download6, null);
        TextView tvCourseName, tvLectureSeqName, tvDate, tvProgress, tvRate;
        ImageView ivPauseResume;
        ProgressBar pb;
        CircleProgressbar cp;

        tvCourseName = (TextView) rowView.findViewById(R.id.tv_course_name);
        tvLectureSeqName = (TextView) rowView.findViewById(R.id.tv_lecture_seq_name);
        tvDate = (TextView) rowView.findViewById(R.id.tv_date);
        ivPauseResume = (ImageView) rowView.findViewById(R.id.iv_pause_resume);
        tvProgress = (TextView) rowView.findViewById(R.id.tv_progress);
        tvRate = (TextView) rowView.findViewById(R.id.tv_rate);
        pb = (ProgressBar) rowView.findViewById(R.id.pb_progress);
        pb.setMax(100);
        cp = (CircleProgressbar)rowView.findViewById(R.id.circular_progress);
        cp.setMaxProgress(100);

        tvCourseName.setText(data.courseName);
        tvLectureSeqName.setText(data.lectureName);
        tvDate.setText(data.publishedDate);

        ivPauseResume.setOnClickListener(new DownloadStopResumeListener(data.downloadID, ivPauseResume));
        rowView.setOnLongClickListener(new RemoveItemListener(data.downloadID));

        switch (data.downloadResult) {
            case 1:
            case 2:
            case 4:
                // The percent is truncated: 30,720,000 of 102,400,000 bytes gives 30. Sizes are
                // shown divided by 1,024,000, so 102,400,000 shows as "100.0 MB". The size text is
                // set only when fileSize is positive.
                int rate = (int) (((double) data.downloadSize / (double) data.fileSize) * 100);
                if (data.fileSize > 0) {
                    tvProgress.setText(getFormatRateDouble(data.downloadSize / 1024000.0) + " MB / " + getFormatRateDouble(data.fileSize / 1024000.0) + " MB");
                }
                // Result 1 shows the service's message in place of the percent.
                if(data.downloadResult == 1) {
                    tvRate.setText(data.downloadMsg);
                } else {
                    tvRate.setText(rate + " %");
                }
                pb.setProgress(rate);
                cp.setProgress(rate);
                break;
            // A finished row shows only its size and hides every control.
            case 3:
                tvProgress.setText(String.format("%s MB", getFormatRateDouble(data.fileSize / 1024000.0)));
                tvRate.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                cp.setVisibility(View.GONE);
                ivPauseResume.setVisibility(View.GONE);
                break;
        }

        if (mActiveDownload != null) {
            if (mActiveDownload.DOWNLOAD_REQ_DATA.downloadID == data.downloadID) {
                ivPauseResume.setImageResource(R.drawable.ic_baseline_stop_24);
            } else {
                ivPauseResume.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            }
        } else {
            ivPauseResume.setImageResource(R.drawable.ic_baseline_play_arrow_24);
        }

        // addList is false when the item is already in the lists, as in restoreList.
        if (addList) {
            mListDownloadReq.add(data);
            mListListener.add(listener);
        }

        listener.setView(rowView);

        // The view is posted rather than added here, and the handler appends it to
        // mLayoutProgress.
        Message msg = handler.obtainMessage(MSG_ADD_ROW_VIEW, 0 , 0, rowView);
        handler.sendMessage(msg);
    }

    /**
     * Removes the item from both lists and the row view at the same position, relying on them
     * being aligned. The no-contents text shows when no rows are left, and the record is deleted
     * by ID. The position must be valid.
     */
    synchronized private void removeDownloadItem(int position) {
        int id = mListDownloadReq.get(position).downloadID;

        mListDownloadReq.remove(position);
        mListListener.remove(position);
        if(mLayoutProgress != null) {
            mLayoutProgress.removeViewAt(position);
            if(mLayoutProgress.getChildCount() < 1) {
                tvNoContents.setVisibility(View.VISIBLE);
            }
        }

        mDB.deleteDownloadReq(id);
    }

    private void progressItemView(View v, int position) {

        // The list may have shrunk since the message was posted, so a stale index is ignored.
        // Finished rows and result 1 rows are not redrawn.
        if(mListDownloadReq.size() <= position) {
            return;
        }
        ZoneDownloadReqData reqData = mListDownloadReq.get(position);
        if(reqData.downloadResult == 3) {
            return;
        }
        if (reqData.downloadResult == 1) {
            return;
        }

        TextView tvProgress, tvRate;
        ProgressBar pb;
        CircleProgressbar cp;

        tvProgress = (TextView) v.findViewById(R.id.tv_progress);
        tvRate = (TextView) v.findViewById(R.id.tv_rate);
        pb = (ProgressBar) v.findViewById(R.id.pb_progress);
        cp = (CircleProgressbar)v.findViewById(R.id.circular_progress);

        // Uses the sizes that onUpdateProgress last stored, which may be newer than when the
        // message was queued.
        int rate = (int) (((double) reqData.downloadSize / (double) reqData.fileSize) * 100);
        tvProgress.setText(getFormatRateDouble(reqData.downloadSize / 1024000.0) + " MB / " + getFormatRateDouble(reqData.fileSize / 1024000.0) + " MB");
        tvRate.setText(rate + " %");
        pb.setProgress(rate);
        cp.setProgress(rate);

    }

    /**
     * Records the current storage location (2 external, 1 internal) on the item unless there is a
     * media error, then redraws the row by result. A finished result (3) also sends the item to
     * the lecture screen as completed.
     */
    private void statusItemView(View v, int position) {
        if(mListDownloadReq.size() <= position) {
            return;
        }
        ZoneDownloadReqData data = mListDownloadReq.get(position);

        if(!mMediaMountError) {
            // 2: external storage, 1: internal storage
            if (ConfigurationManager.getUseExtSDCard(getSolahActivity().getApplicationContext())) {
                data.downloadLocation = 2;
            } else {
                data.downloadLocation = 1;
            }
        }

        TextView tvProgress, tvRate;
        ProgressBar pb;
        ImageView ivPauseResume;
        CircleProgressbar cp;

        tvProgress = (TextView) v.findViewById(R.id.tv_progress);
        tvRate = (TextView) v.findViewById(R.id.tv_rate);
        pb = (ProgressBar) v.findViewById(R.id.pb_progress);
        cp = (CircleProgressbar)v.findViewById(R.id.circular_progress);
        ivPauseResume = (ImageView) v.findViewById(R.id.iv_pause_resume);



        int rate;
        switch (data.downloadResult) {
            case 1:
                rate = (int) (((double) data.downloadSize / (double) data.fileSize) * 100);
                tvProgress.setText(getFormatRateDouble(data.downloadSize / 1024000.0) + " MB / " + getFormatRateDouble(data.fileSize / 1024000.0) + " MB");
                pb.setProgress(rate);
                cp.setProgress(rate);
                ivPauseResume.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                tvRate.setText(data.downloadMsg);
                break;
            case 2:
                rate = (int) (((double) data.downloadSize / (double) data.fileSize) * 100);
                tvProgress.setText(getFormatRateDouble(data.downloadSize / 1024000.0) + " MB / " + getFormatRateDouble(data.fileSize / 1024000.0) + " MB");
                tvRate.setText(rate + " %");
                pb.setProgress(rate);
                cp.setProgress(rate);
                ivPauseResume.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                break;
            case 3:
                tvProgress.setText(String.format("%s MB", getFormatRateDouble(data.fileSize / 1024000.0)));
                tvRate.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                cp.setVisibility(View.GONE);
                ivPauseResume.setVisibility(View.GONE);
                new LectureFragmentIntent("ACTION_COMPLETE_DOWNLOAD_LECTURE", THIS)
                        .setZoneDownloadReqData(data)
                        .send();
                break;
            case 4:
                ivPauseResume.setImageResource(R.drawable.ic_baseline_stop_24);
                break;
        }
    }

    /**
     * Changes only the icon, or the size text for a finished item (3).
     */
    private void infoItemView(View v, int position) {

        if(mListDownloadReq.size() <= position) {
            return;
        }

        ZoneDownloadReqData data = mListDownloadReq.get(position);

        ImageView ivPauseResume;
        TextView tvProgress;

        ivPauseResume = (ImageView) v.findViewById(R.id.iv_pause_resume);
        tvProgress = (TextView) v.findViewById(R.id.tv_progress);

        switch (data.downloadResult) {
            case 1:
            case 2:
                ivPauseResume.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                break;
            case 3:
                tvProgress.setText(String.format("%s MB", getFormatRateDouble(data.fileSize / 1024000.0)));
                break;
            case 4:
                ivPauseResume.setImageResource(R.drawable.ic_baseline_stop_24);
                break;
        }
    }

    /**
     * The setting is read on every start, and nothing is shown when it is off. Starting clears the
     * release block, so a later releaseNotification can cancel the notification.
     */
    private void startNotification() {
        mUseDownloadNotification = ConfigurationManager.getUseDownloadNotification(getSolahActivity().getApplicationContext());

        if (!mUseDownloadNotification) return;

        mBlockNotification = false;
        mNotificationManager = (NotificationManager) getSolahActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent cancel_intent;
        cancel_intent = makeDownloadProgressIntent();

        PendingIntent pi = null;
        try {
            // On API 23 and later the pending intent is marked immutable.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                pi = PendingIntent.getActivity(getSolahActivity().getApplicationContext(), 0, cancel_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getActivity(getSolahActivity().getApplicationContext(), 0, cancel_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception ex) {
            // Any failure while building the pending intent skips the notification.
            ex.printStackTrace();
            return;
        }

        // On Android O and later a channel is needed. Creating one whose ID already exists leaves
        // it in place, so repeating the call is harmless.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_notification_channel_id),
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getSolahActivity().getApplicationContext(), getString(R.string.app_notification_channel_id));
        NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
        big.setBigContentTitle(getString(R.string.notification_content_title));
        // Overrides ContentText
        big.bigText(getString(R.string.notification_content_text));
        builder.setStyle(big);
        builder.setSmallIcon(R.drawable.ic_notification_download)
                .setContentTitle(getString(R.string.notification_content_title))
                .setContentText(getString(R.string.notification_content_text))
                .setContentIntent(pi)
                .setPriority(Notification.PRIORITY_HIGH);

        Notification notification = builder.build();
        // This fixed ID is the one releaseNotification cancels, so each start replaces the same
        // notification.
        mNotificationManager.notify(4098, notification);
    }

    /**
     * Does nothing when notifications are off or blocked after a stop.
     */
    private void releaseNotification() {
        if (!mUseDownloadNotification) return;

        if (mBlockNotification) return;

        if (mNotificationManager != null) {
            mNotificationManager.cancel(4098);
        }
        mUpdateProgress = false;
    }

    private Intent makeDownloadProgressIntent() {
        if(getActivity() == null)
            return null;
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getString(R.string.app_scheme))
                .authority(getString(R.string.host_download_working))
                .query("data=blank");
        Intent browserIntent = null;
        try {
            browserIntent = Intent.parseUri(URLDecoder.decode(builder.build().toString(), "UTF-8"), Intent.URI_INTENT_SCHEME);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getSolahActivity().getApplicationContext().getPackageName());
            browserIntent.setPackage(getSolahActivity().getApplicationContext().getPackageName());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return browserIntent;
    }

    /**
     * Compares the free space on the current storage against the 500 MB threshold.
     */
    private boolean isUsableSpace() {
        return ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).getCurrentUsableSpace() >= AVAIL_USABLE_SPACE;
    }

    /**
     * Refused while a service request is pending. It deletes the partial files of unfinished items
     * and keeps finished files, wipes the table, and clears both lists and every row together.
     */
    private void setRemoveAllDownload() {
        if (mDownloadServiceRequest) {
            Lib.log("download-service request status");
            return;
        }

        for (ZoneDownloadReqData data : mListDownloadReq) {
            if (data.downloadResult != 3) {
                ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).deleteFile(data.filePath);
            }
        }
        mDB.deleteAllDownloadReq();

        mListDownloadReq.clear();
        mListListener.clear();
        if(mLayoutProgress != null)
            mLayoutProgress.removeAllViews();
    }

    /**
     * Shows only a toast.
     */
    private void dialogRemoveAllDownload() {
        String message = "remove all download";

        Lib.toaster(getSolahActivity().getApplicationContext(), message);
    }

    /**
     * Each dialog* method shows a CustomDialog under the same tag, only when attached. The id it
     * passes comes back as req in onDialog.
     */
    private void dialogNoDownload() {
        if(getActivity() != null) {
            CustomDialog.getInstance(23, this)
                    .show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    private void dialogNoExtSDCard() {
        if(getActivity() != null) {
            CustomDialog.getInstance(25,this)
                    .show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    private void dialogExistActiveDownload() {
        if(getActivity() != null) {
            CustomDialog.getInstance(32, this)
                    .show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    /**
     * extra is a download ID, which onDialog maps back for id 33.
     */
    private void dialogNoNetwork(int extra) {
        if(getActivity() != null) {
            CustomDialog.getInstance(33, extra, this)
                    .show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    private void dialogMediaMountError() {
        if(getActivity() != null) {
            CustomDialog.getInstance(34,this)
                    .show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    /**
     * The message names the storage that the item was saved to.
     */
    private void dialogNotMatchingLocation(String locationName) {
        if(getActivity() != null) {
            CustomDialog.getInstance(35,0,
                            getString(R.string.message_check_storage, locationName)
                    ,this)
                    .show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    /**
     * extra is a list index here, unlike id 29.
     */
    private void dialogConfirmDeleteDownload(int extra2) {
        if(getActivity() != null) {
            CustomDialog.getInstance(27, extra2, this).show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    private void dialogConfirmDeleteAllDownload() {
        if(getActivity() != null) {
            CustomDialog.getInstance(28, this).show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    /**
     * extra is a download ID, which onDialog converts to an index.
     */
    private void dialogConfirmDelete(int extra2) {
        if(getActivity() == null)
            return;
        CustomDialog.getInstance(29, extra2, this).show(getActivity().getSupportFragmentManager(), "download-dialog");
    }

    private void dialogUnusableSpace() {
        // The notification release is scheduled even when the dialog itself is suppressed during a
        // media error.
        handler.sendEmptyMessageDelayed(MSG_END_NOTIFICATION, 1000);
        if(getActivity() != null) {
            if(mMediaMountError) return;
            CustomDialog.getInstance(31, this).show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    private void dialogNetworkAlert() {
        if(getActivity() != null) {
            CustomDialog.getInstance(1112, this).show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    private void dialogNetworkAlert2(int extra2) {
        if(getActivity() != null) {
            CustomDialog.getInstance(1113, extra2, this).show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    /**
     * With no duplicates the added count and the total are both totalCount. When all are
     * duplicates, an already-exists message is shown. Otherwise, total 5 with 2 duplicates shows
     * 3, 5 and 2.
     */
    private void dialogDownloadCount(int totalCount, int duplicatedCount) {
        if(getActivity() != null) {
            CustomDialog.getInstance(30,-1, 0 == duplicatedCount ?
                    getString(R.string.message_add_download_0, Integer.toString(totalCount), Integer.toString(totalCount)) : totalCount == duplicatedCount ? getSolahActivity().getApplicationContext().getString(R.string.dialog_already_exist) : getString(R.string.message_add_download_1, Integer.toString(totalCount - duplicatedCount), Integer.toString(totalCount), Integer.toString(duplicatedCount)),this)
                    .show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    /**
     * The extra is a download ID, which onDialog for id 46 maps back to a row.
     */
    private void dialogIsResumeDownload(int resume_count) {
        if(getActivity() != null) {
            CustomDialog.getInstance(46,
                            resume_count,
                            "다운로드를 이어서 진행하시겠습니까?"
                    ,this).show(getActivity().getSupportFragmentManager(), "download-dialog");
        }
    }

    /**
     * Eject, unmount and removal set the media error, switch to internal storage and stop the
     * service; eject also shows a dialog. Mounting clears the error.
     */
    private class MediaMountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(getSolahActivity().getApplicationContext() == null)
                return;

            if (action.compareTo(Intent.ACTION_MEDIA_SCANNER_FINISHED) == 0) {
                Lib.toaster(getSolahActivity().getApplicationContext(), "media-scan finished");
            } else if (action.compareTo(Intent.ACTION_MEDIA_EJECT) == 0) {
                mMediaMountError = true;
                dialogMediaMountError();
                ConfigurationManager.setUseExtSDCard(getSolahActivity().getApplicationContext(), false);
                ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).setUseExtSDCard(false);
                handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
            } else if (action.compareTo(Intent.ACTION_MEDIA_MOUNTED) == 0) {
                Lib.toaster(getSolahActivity().getApplicationContext(), "media mounted");
                mMediaMountError = false;
            } else if (action.compareTo(Intent.ACTION_MEDIA_UNMOUNTED) == 0) {
                mMediaMountError = true;
                ConfigurationManager.setUseExtSDCard(getSolahActivity().getApplicationContext(), false);
                ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).setUseExtSDCard(false);
                Lib.toaster(getSolahActivity().getApplicationContext(), "media unmounted");
                handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
            } else if (action.compareTo(Intent.ACTION_MEDIA_REMOVED) == 0) {
                mMediaMountError = true;
                ConfigurationManager.setUseExtSDCard(getSolahActivity().getApplicationContext(), false);
                ContentFileManager.getInstance(getSolahActivity().getApplicationContext()).setUseExtSDCard(false);
                Lib.toaster(getSolahActivity().getApplicationContext(), "media removed");
                handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
            }
        }
    }

    private class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first delivery after registration is the sticky current state, so it is skipped.
            if(!isViewCreateNetworkState) {
                isViewCreateNetworkState = true;
                return;
            }
            if (intent == null) return;

            if(getSolahActivity().getApplicationContext() == null)
                return;

            if(intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn = (ConnectivityManager) getSolahActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeInfo = (conn != null) ? conn.getActiveNetworkInfo() : null;

                // With no active network, only the error snackbar is shown.
                if(activeInfo == null) {
                    SnackbarUtil.snack(getView(), R.string.network_error, 2000);
                    return;
                }

                if(!activeInfo.isAvailable()) {
                    SnackbarUtil.snack(getView(), R.string.network_error, 2000);
                }
                // Any type other than WIFI opens the network alert, whose confirm opens settings.
                if(activeInfo.getTypeName() != null && !activeInfo.getTypeName().equals("WIFI")) {
                    dialogNetworkAlert();
                }
            }
        }
    }

    /**
     * A long press asks for delete confirmation by download ID and returns true so the press is
     * consumed.
     */
    private class RemoveItemListener implements View.OnLongClickListener {
        private int downloadID;

        RemoveItemListener(int downloadID) {
            this.downloadID = downloadID;
        }

        @Override
        public boolean onLongClick(View view) {

            dialogConfirmDelete(downloadID);

            return true;
        }
    }

    /**
     * A tap first passes the one-second guard. If a download is active and bound, tapping its own
     * row stops it and tapping another row shows a dialog. With nothing active, it checks the
     * network, the Wi-Fi rule and the storage match before asking to resume.
     */
    private class DownloadStopResumeListener implements View.OnClickListener {
        private int downloadID;
        private ImageView viewStopResume;

        DownloadStopResumeListener(int downloadID, View stopResume) {
            this.downloadID = downloadID;
            viewStopResume = (ImageView)stopResume;
        }

        @Override
        public void onClick(View v) {
            // Taps during the guard push the release back another second and show a waiting toast.
            if(mServiceGuard) {
                handler.removeMessages(MSG_RELEASE_SERVICE_GUARD);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_SERVICE_GUARD, TIME_SERVICE_GUARD);

                Lib.toaster(getSolahActivity().getApplicationContext(), R.string.dialog_message_waiting);
                return;
            }
            handler.sendEmptyMessageDelayed(MSG_RELEASE_SERVICE_GUARD, TIME_SERVICE_GUARD);
            mServiceGuard = true;

            // The index is used only on the path with nothing active, to check the storage
            // location.
            int index = getIndexByDownloadID(downloadID);

            if (mActiveDownload != null) {
                if (mService != null) {
                    if (mActiveDownload.DOWNLOAD_REQ_DATA.downloadID == downloadID) {
                        if (mDownloadServiceRequest) {
                            Lib.log("download-service request status");
                            return;
                        }
                        handler.sendEmptyMessage(MSG_STOP_DOWNLOAD);
                        viewStopResume.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                    } else {
                        dialogExistActiveDownload();
                    }
                }
            } else {
                if(!Lib.isNetworkAvailable(getSolahActivity().getApplicationContext())) {
                    dialogNoNetwork(downloadID);
                    return;
                }

                if(!ConfigurationManager.getAllowDataNetwork(getSolahActivity().getApplicationContext())) {
                    if(!Lib.isWifi(getContext())) {
                        dialogNetworkAlert();
                        return;
                    }
                }

                // downloadLocation 1: internal storage, 2: external storage
                if (ConfigurationManager.getUseExtSDCard(getSolahActivity().getApplicationContext())) {
                    if (mListDownloadReq.get(index).downloadLocation == 1) {
                        dialogNotMatchingLocation(getString(R.string.internal));
                        return;
                    }
                } else {
                    if (mListDownloadReq.get(index).downloadLocation == 2) {
                        dialogNotMatchingLocation(getString(R.string.external));
                        return;
                    }
                }

                // The dialog carries the download ID, which onDialog for id 46 maps back to a row.
                dialogIsResumeDownload(mListDownloadReq.get(index).downloadID);
            }
        }
    }

    /**
     * In the background it parses the intent, skips requests already stored or already present as
     * files, and stores each new one. It then adds their rows on the UI side, shows the count
     * dialog, and attaches to a running download or queues the first new item.
     */
    private class DataProcessingTask extends AsyncTask<Void, Void, ArrayList<ZoneDownloadReqData>> {

        /**
         * The stored count before the first insert, which is the list index the first new row
         * takes when the list mirrors the table. With 4 stored and 2 new it is 4; it stays -1 when
         * nothing new is added.
         */
        private int startIndex = -1;
        private int duplicatedCount = 0;
        private int totalCount = 0;

        private ArrayList<ZoneDownloadReqData> listNewItem = new ArrayList<ZoneDownloadReqData>();

        @Override
        protected ArrayList<ZoneDownloadReqData> doInBackground(Void... params) {
            ArrayList<ZoneDownloadReqData> list = initData();
            if(list != null) {
                totalCount = list.size();
                for (ZoneDownloadReqData data : list) {
                    ContentsDatabase2 db = mDB;
                    if (db.existDownloadReqInfo(data) || db.existFileByDownloadReq(data)) {
                        ++duplicatedCount;
                        continue;
                    }

                    // lastIndex + 1 serves as both the new download ID and its order.
                    int lastIndex = mDB.getLastIndexDownloadReq();
                    if (startIndex < 0) {
                        startIndex = mDB.getDownloadReqInfoCount();
                    }
                    mDB.addDownloadReqInfo(data, lastIndex + 1, lastIndex + 1, System.currentTimeMillis());
                    listNewItem.add(data);

                    //다운로드 전송
                    new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS).
                            setStatus("start", data.courseID, data.lectureID, 0)
                            .send();

                }
            }

            // The returned table is only null-checked. Rows come from listNewItem.
            return mDB.getDownloadReqInfo();
        }

        @Override
        protected void onPostExecute(ArrayList<ZoneDownloadReqData> list) {
            super.onPostExecute(list);

            if(list == null) {
                if (mLayoutProgress.getChildCount() > 0) {
                    tvNoContents.setVisibility(View.GONE);
                } else {
                    tvNoContents.setVisibility(View.VISIBLE);
                }
                return;
            }
            tvNoContents.setVisibility(View.GONE);

            for(ZoneDownloadReqData data : listNewItem) {
                DownloadItemListener listener = new DownloadItemListener();
                addDownloadItem(data, listener, true);
            }

            // totalCount includes duplicates, so the follow-up runs even when nothing was new. In
            // that case startIndex stays -1 and no resume is queued.
            if (totalCount > 0) {
                // The count dialog appears only on Wi-Fi or when the data network is allowed.
                if(Lib.isWifi(getContext()) || ConfigurationManager.getAllowDataNetwork(getContext())) {
                    dialogDownloadCount(totalCount, duplicatedCount);
                }

                // Takes the service's running download. If there is one, its listener is pointed
                // at this row's view so progress lands on the rebuilt row.
                mActiveDownload = DownloadService4.getActiveDownload();
                if (mActiveDownload != null) {
                    int len = mListDownloadReq.size();
                    for(int i = 0; i < len; ++i) {
                        ZoneDownloadReqData reqData = mListDownloadReq.get(i);
                        int downloadID = reqData.downloadID;
                        if (mActiveDownload.DOWNLOAD_REQ_DATA.downloadID == downloadID) {
                            DownloadItemListener listener = (DownloadItemListener)mActiveDownload.DOWNLOAD_LISTENER;
                            listener.setView(mListListener.get(i).view);
                            mUpdateProgress = false;

                            break;
                        }
                    }

                    new LectureFragmentIntent("ACTION_DOWNLOAD_STATUS", THIS).
                            setStatus("start", mActiveDownload.DOWNLOAD_REQ_DATA.courseID, mActiveDownload.DOWNLOAD_REQ_DATA.lectureID, 1)
                            .send();
                } else {

                    startResumeDownloadStartIndex(startIndex);
                }
            }

            // Clears the intent so that later calls do nothing until a new one arrives.
            mIntent = null;
        }
    }

    /**
     * Replaces any queued resume with one for this index after 300 ms. Negative indexes are
     * ignored.
     */
    private void startResumeDownloadStartIndex(int startIndex) {
        if (startIndex > -1) {
            handler.removeMessages(MSG_RESUME_DOWNLOAD);

            Message msg = handler.obtainMessage(MSG_RESUME_DOWNLOAD, startIndex, -1);
            handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * The per-row listener that the service receives through ActiveDownload. It looks up the row
     * index by ID on each call, because positions shift as rows are removed, then stores the new
     * values on the item and posts to the handler. Calls are ignored until it has a view.
     */
    private class DownloadItemListener implements IDownloadItemListener {
        private int position;
        private View view;

        public void setView(int position, View view) {
            this.position = position;
            this.view = view;
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void onUpdateProgress(int downloadID, long fileSize, long downloadSize) throws RemoteException {

            if (view == null)
                return;
            int index = getIndexByDownloadID(downloadID);
            if(index > -1) {
                ZoneDownloadReqData data = mListDownloadReq.get(index);
                data.fileSize = fileSize;
                data.downloadSize = downloadSize;
                if (!mUpdateProgress) {
                    mUpdateProgress = true;
                    Message msg = handler.obtainMessage(MSG_UPDATE_PROGRESS, index, -1, view);

                    handler.sendMessageDelayed(msg, TIME_UPDATE_PROGRESS);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Every status change is stored and posted at once, with the cert code and message in the
         * bundle for the snackbar.
         */
        @Override
        public void onNotifyStatus(int downloadID, int status, int result, String message, int cert_code, String cert_message) throws RemoteException {

            if (view == null) return;

            int index = getIndexByDownloadID(downloadID);

            if(index > -1) {
                ZoneDownloadReqData data = mListDownloadReq.get(index);
                data.downloadStatus = status;
                data.downloadResult = result;
                data.downloadMsg = message;

                Message msg = handler.obtainMessage(MSG_NOTIFY_STATUS, index, status, view);
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_MSG_STATUS, status);
                bundle.putString(KEY_MSG_MESSAGE, message);
                bundle.putInt(KEY_CERT_CODE, cert_code);
                bundle.putString(KEY_CERT_MESSAGE, cert_message);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }

        /**
         * A size or creation time of zero or less leaves the stored value unchanged.
         */
        @Override
        public void onGetFileInformation(int downloadID, int status, int result, long fileSize, long createTime, long reserved1, long reserved2) throws RemoteException {
            if (view == null) return;

            int index = getIndexByDownloadID(downloadID);

            if(index > -1) {
                ZoneDownloadReqData data = mListDownloadReq.get(index);
                data.downloadStatus = status;
                data.downloadResult = result;
                if (fileSize > 0) {
                    data.fileSize = fileSize;
                }
                if(createTime > 0) {
                    data.createTime = createTime;
                }
                Message msg = handler.obtainMessage(MSG_FILE_INFORMATION, index, status, view);
                handler.sendMessage(msg);
            }
        }
    }


}
