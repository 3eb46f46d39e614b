/*
 * Runs one content download at a time as a foreground Android service, driven by clients that bind
 * to it. A client stores the job with setActiveDownload, registers callbacks and calls
 * startDownload or resumeDownload; the binder posts a message to mHandler, which launches an
 * AsyncTask on the thread pool. The task chooses a path from DOWNLOAD_REQ_DATA.isCert: have mDRM
 * issue a certificate and fetch from a fixed endpoint, build a certificate file and have mDRM
 * encode a downloaded .tmp file, or download the URL directly, resuming with HTTP Range where the
 * helper supports it. After a successful transfer it fetches subtitles and the course image,
 * writes a ContentsDatabase2 row and can post a completion callback. castTaskComplete then
 * notifies every registered callback and clears the static job, and the static flag
 * mApproveDownload is the go/stop switch that every download loop polls.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;

import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.interfaces.ActiveDownload;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadItemListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadService;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadServiceCallback;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.ThumbnailFileManager;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

/**
 * All job state (mActiveDownload, mApproveDownload, mDownloadTask, mCallbacks) is static, so it is
 * shared by every instance of this service and by the static getActiveDownload accessor, and only
 * one job can be tracked at a time.
 */
public class DownloadService4 extends Service implements BaseInterface, IntentDataDefine, DownloadInterface
{
	/**
	 * Connect timeout in milliseconds, passed to setConnectTimeout on every connection this class
	 * opens. No read timeout is set anywhere in this class, so a stalled body read waits until the
	 * stream ends or fails.
	 */
	private final int TIME_OUT_CONNECTION = 5000;
	/**
	 * Chunk size for each read from the network and the buffer size of each BufferedOutputStream.
	 * The progress callback fires once per chunk, so a 10 KB body produces about ten
	 * onUpdateProgress calls.
	 */
	private final int SIZE_BUFFER_TEMP = 1024;

	/**
	 * Header names sent on the authenticated requests (getRealContentsURL,
	 * getDRMContentDataRandomAccessFile, getRedirectContentData, getThumbnailFile). Each of these
	 * requests sends an empty string for HEADER_USER_PW.
	 */
	private final String HEADER_CLIENT_ID = "Client-Id";
	private final String HEADER_USER_ID = "User-Id";
	private final String HEADER_USER_PW = "User-Pw";
	private final String HEADER_USER_KEY = "User-Key";
	private final String HEADER_FILE_NAME = "Filename";
	private final String HEADER_ETC_INFO = "Etcinfo";
	private final String HEADER_DEVICE_INFO = "Device-Info";
	private final String HEADER_APPLICATION = "Application";
	private final String HEADER_AUTH_VERSION = "Auth-Version";

	/**
	 * Message codes handled by DownloadServiceHandler. The binder posts stop at once, while start
	 * and resume are both posted as MSG_DOWNLOAD_RESUME with a 200 ms delay.
	 */
	private static final int MSG_DOWNLOAD_START = 1;
	private static final int MSG_DOWNLOAD_STOP = 2;
	private static final int MSG_DOWNLOAD_RESUME = 3;
	private static final int MSG_DOWNLOAD_CALLBACK_SEND = 4;

	/**
	 * Bundle keys that carry the four callback arguments from the finished task to handleMessage
	 * and on to sendDownloadCallback.
	 */
	private static final String KEY_CALLBACK_URL = "key-callback-url";
	private static final String KEY_CALLBACK_SITE_ID = "key-callback-site-id";
	private static final String KEY_CALLBACK_USER_ID = "key-callback-user-id";
	private static final String KEY_CALLBACK_EXT_INFO = "key-callback-ext-info";


	/**
	 * The single job being worked on. The binder sets it, the AsyncTask receives it as its only
	 * parameter, and castTaskComplete sets it back to null, so a new job must be stored before
	 * every start.
	 */
	private static ActiveDownload mActiveDownload;
	/**
	 * Go/stop switch shared by the main thread and the worker thread. onPreExecute sets it true,
	 * and stopDownloadTask and castTaskComplete set it false. Each helper checks it on entry and
	 * between chunks, so a stop takes effect at the next chunk boundary rather than mid-read.
	 */
	private static boolean mApproveDownload;

	/**
	 * Most recently launched task, kept so stopDownloadTask can call cancel(true) on it, which
	 * interrupts its worker thread and routes completion through onCancelled.
	 */
	private static AsyncTask mDownloadTask;

	/**
	 * Created in onCreate; used to issue and build certificates, to encode the downloaded temp
	 * file and to read the last error message.
	 */
	private LibZoneDRM mDRM;

	/**
	 * Created during construction on the main thread, so handleMessage and every method it calls
	 * (starting tasks, stopping, launching the callback thread) run on the main looper.
	 */
	private final Handler mHandler = new DownloadServiceHandler(this);
	/**
	 * No-argument Handler bound to the looper of the constructing thread; toast() posts through it
	 * so Toast calls run there even when made from the worker thread.
	 */
	private Handler mToastHandler = new Handler();
	private Toast mToast;

	/**
	 * Routes message codes to service methods. It holds the service only through WeakHandler and
	 * asks getOwner for it on every message.
	 */
	private static class DownloadServiceHandler extends WeakHandler<DownloadService4>
	{
		DownloadServiceHandler(DownloadService4 referencedObject) {
			super(referencedObject);
		}

		@Override
		public void handleMessage(android.os.Message msg)
		{
			// When getOwner returns null the message is dropped, so a start, stop or callback
			// queued at that point does nothing.
			DownloadService4 _this = getOwner();
			if (_this == null) return;

			switch (msg.what)
			{
				case MSG_DOWNLOAD_START:
					_this.startDownloadTask();
					break;
				case MSG_DOWNLOAD_RESUME:
					_this.resumeDownloadTask();
					break;
				case MSG_DOWNLOAD_STOP:
					_this.stopDownloadTask();
					break;
				case MSG_DOWNLOAD_CALLBACK_SEND:
					// The four strings come from the Bundle built at the end of a successful task;
					// a missing key reads as null and is passed on as null.
					_this.sendDownloadCallback(
							msg.getData().getString(KEY_CALLBACK_URL),
							msg.getData().getString(KEY_CALLBACK_SITE_ID),
							msg.getData().getString(KEY_CALLBACK_USER_ID),
							msg.getData().getString(KEY_CALLBACK_EXT_INFO)
					);
					break;
			}
		}
	}

	/**
	 * Binder methods run on binder threads, not the main thread, so start, resume and stop are
	 * forwarded to mHandler instead of touching the AsyncTask directly.
	 */
	private final IDownloadService.Stub mBinder = new IDownloadService.Stub()
	{
		@Override
		public boolean registerCallback(IDownloadServiceCallback callback)
		{
			// Delegates to RemoteCallbackList, which returns false when the callback could not be
			// added; the null check guards the static list field.
			return mCallbacks != null && mCallbacks.register(callback);
		}

		@Override
		public boolean unregisterCallback(IDownloadServiceCallback callback)
		{
			return mCallbacks != null && mCallbacks.unregister(callback);
		}

		@Override
		public void setActiveDownload(ActiveDownload download)
		{
			// Must be called before startDownload or resumeDownload, because the task is handed
			// whatever mActiveDownload holds at the moment the handler launches it, 200 ms after
			// the request.
			mActiveDownload = download;
		}

		@Override
		@Nullable
		public ActiveDownload getActiveDownload()
		{
			return mActiveDownload;
		}

		@Override
		public void startDownload()
		{
			// A request is ignored while a job is approved. Removing any pending
			// MSG_DOWNLOAD_RESUME before posting a new one merges repeated calls within 200 ms
			// into a single task launch. Both startDownload and resumeDownload take this path, so
			// both launch ResumeAsyncTask.
			if (!mApproveDownload)
			{
				mHandler.removeMessages(MSG_DOWNLOAD_RESUME);
				mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_RESUME, 200);
			}
		}

		@Override
		public void stopDownload()
		{
			// Posted without delay and without checking mApproveDownload, so a stop arriving while
			// no task exists still clears the flag and removes the foreground notification.
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_STOP);
		}

		@Override
		public boolean cancelAllDownload()
		{
			// Returns true without changing any state; ending a running job goes through
			// stopDownload.
			return true;
		}

		@Override
		@Deprecated
		public boolean cancelDownload(int index)
		{
			return false;
		}

		@Override
		public void resumeDownload()
		{
			if (!mApproveDownload)
			{
				mHandler.removeMessages(MSG_DOWNLOAD_RESUME);
				mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_RESUME, 200);
			}
		}

		@Override
		public int startDownloadData(ZoneDownloadData downloadData, IDownloadItemListener listener)
		{
			// Ignores both arguments and returns -1; jobs enter this service only through
			// setActiveDownload.
			return -1;
		}


		@Override
		public void startDownloadReqData(ZoneDownloadReqData downloadReqData, IDownloadItemListener listener)
		{

		}

		@Override
		@Deprecated
		public int getDownloadCount()
		{
			return -1;
		}

		@Override
		@Deprecated
		public long getDownloadTotalSize()
		{
			return -1;
		}
	};

	/**
	 * Static list shared by all instances. RemoteCallbackList tolerates clients whose process has
	 * died, and castTaskComplete walks it with beginBroadcast and finishBroadcast.
	 */
	private static RemoteCallbackList<IDownloadServiceCallback> mCallbacks = new RemoteCallbackList<>();


	public DownloadService4()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The application context is used so the DRM object is not tied to the service's own
		// Context.
		mDRM = new LibZoneDRM(getApplicationContext());
	}

	/**
	 * Each start command puts the service in the foreground with notification id 4098;
	 * stopDownloadTask and onDestroy remove it with stopForeground(true). The return value asks
	 * the system to restart the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		final Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// On API 26 and later a notification must name an existing channel, so the channel is
			// created before the builder uses the same channel id string.
			createNotificationChannel();
			notification = new NotificationCompat.Builder(this, getString(R.string.service_channel_id))
					.setOngoing(true)
					.setSmallIcon(R.drawable.ic_notification_download)
					.setContentTitle(getString(R.string.notification_service_title))
					.setContentText(getString(R.string.notification_service_text))
					.setPriority(4)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();
		}
		else
		{
			// Below API 26 a bare Notification with only a priority is used; no channel exists on
			// those versions.
			notification = new Notification();
			notification.priority = Notification.PRIORITY_HIGH;
		}
		startForeground(4098, notification);
		return START_STICKY_COMPATIBILITY;
	}

	/**
	 * Registers the channel that onStartCommand's notification uses, with importance NONE and
	 * public lock-screen visibility. Running this on every start command is allowed, because
	 * creating a channel whose id already exists does not add a second one.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void createNotificationChannel()
	{
		final CharSequence name = getString(R.string.app_name);
		final String id = getString(R.string.service_channel_id);
		final int importance = NotificationManager.IMPORTANCE_NONE;
		final NotificationChannel channel = new NotificationChannel(id, name, importance);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		final NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// getSystemService can return null, in which case no channel is registered.
		if (notificationManager != null)
		{
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the foreground notification when the service is torn down; a running task is not
		// cancelled here.
		stopForeground(true);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	@SuppressWarnings("RedundantOverride")
	@Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		// Every bind receives the same stub, so all clients share one job and one callback list.
		return mBinder;
	}

	/**
	 * Static accessor for in-process code; it returns the same field the binder exposes and is
	 * null between jobs.
	 */
	public static ActiveDownload getActiveDownload()
	{
		return mActiveDownload;
	}

	/**
	 * Runs on the main thread from onPostExecute or onCancelled. It sends valueChanged(downloadID,
	 * downloadResult) to each registered callback, and a RemoteException from one callback is
	 * logged without stopping the rest. It then clears the flag and the job so the next start
	 * request passes its guard. beginBroadcast and finishBroadcast must stay paired, or the next
	 * broadcast on the list will fail.
	 */
	private synchronized void castTaskComplete()
	{
		final int count = mCallbacks.beginBroadcast();

		for (int i = 0; i < count; i++)
		{
			try
			{
				// Checked per callback: when the job is null, for example after a null job was
				// launched, every callback is skipped but the broadcast is still finished.
				if (mActiveDownload != null)
				{
					mCallbacks.getBroadcastItem(i).valueChanged(mActiveDownload.DOWNLOAD_REQ_DATA.downloadID, mActiveDownload.DOWNLOAD_REQ_DATA.downloadResult);
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		// Clearing the flag here, and not in doInBackground, keeps the guard in startDownload
		// closed until the main thread has finished reporting.
		mApproveDownload = false;
		mActiveDownload = null;
		mCallbacks.finishBroadcast();
	}

	/**
	 * Runs on the thread-pool executor so the task is not queued behind other AsyncTasks on the
	 * default serial executor; it is handed the current mActiveDownload, which may be null.
	 */
	private synchronized void startDownloadTask()
	{
		mDownloadTask = new DownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActiveDownload);
	}

	/**
	 * The flag is cleared first so every download loop exits at its next chunk. cancel(true)
	 * interrupts the worker thread, and the task then reports through onCancelled instead of
	 * onPostExecute. The service keeps running after its notification is removed.
	 */
	private void stopDownloadTask()
	{
		mApproveDownload = false;
		if (mDownloadTask != null)
		{
			mDownloadTask.cancel(true);
		}
		stopForeground(true);
	}

	private void resumeDownloadTask()
	{
		// Same launch as startDownloadTask but with ResumeAsyncTask; both binder start methods end
		// up here.
		mDownloadTask = new ResumeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActiveDownload);
	}

	/**
	 * Resume용 AsyncTack
	 */
	private class ResumeAsyncTask extends AsyncTask<ActiveDownload, Void, Void>
	{
		/**
		 * onPreExecute runs on the main thread before doInBackground starts, so the flag is
		 * already true when the first helper checks it.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mApproveDownload = true;
		}

		@Override
		protected Void doInBackground(ActiveDownload... activeDownloads)
		{
			// Holds the code of the last step; only 0 counts as success in the final branch.
			int result = -1;

			// A null job ends at once, yet onPostExecute still calls castTaskComplete, which then
			// resets the flag without notifying anyone.
			if (activeDownloads[0] == null) return null;

			// isCert 1 or 6 has the server issue a certificate through mDRM, then fetches the
			// content from a fixed endpoint with auth headers and Range resume. Result 0 and
			// result 2007 both continue to that download; any other code stops the job.
			if (activeDownloads[0].DOWNLOAD_REQ_DATA.isCert == 1
					|| activeDownloads[0].DOWNLOAD_REQ_DATA.isCert == 6)
			{
				try
				{
					// Sets the progress message and reports status 1, result 4 and code 0 before
					// the blocking certificate call, so listeners see this stage while it runs;
					// DownloadAsyncTask reports code -1 at the same point.
					activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg = "인증서 조회";
					activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, 1, 4, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, 0, null);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
				// downloadCertificate stores the target path in filePath and updates the status,
				// result and message fields that are forwarded below.
				result = downloadCertificate(activeDownloads[0]);
				if (result == 0)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
				else if (result == 2007)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// 그외 인증서 받는중 오류
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg,
								result,
								activeDownloads[0].DOWNLOAD_REQ_DATA.certificateMsg);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
					// Returning here skips the download, and onPostExecute still broadcasts the
					// job's downloadResult.
					return null;
				}
				//파일 Download
				result = getDRMContentDataRandomAccessFile("http://api.drmhost.example/service/certificate_dn/", activeDownloads[0]);
			}
			else if (activeDownloads[0].DOWNLOAD_REQ_DATA.isCert == 2
					|| activeDownloads[0].DOWNLOAD_REQ_DATA.isCert == 7)
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// The temp and final names share the same getFileNameString base: a base of "L1"
				// gives "L1.tmp" and "L1.mp3" when fileName contains ".mp3", otherwise "L1.mp4".
				// DownloadAsyncTask always uses ".mp4".
				String dirString = ContentFileManager.getInstance(getApplicationContext()).getFullDirString(activeDownloads[0].DOWNLOAD_REQ_DATA.siteID, activeDownloads[0].DOWNLOAD_REQ_DATA.userID, activeDownloads[0].DOWNLOAD_REQ_DATA.courseID);
				String tempFileName = ContentFileManager.getInstance(getApplicationContext()).getFileNameString(activeDownloads[0].DOWNLOAD_REQ_DATA.lectureID, activeDownloads[0].DOWNLOAD_REQ_DATA.fileName, activeDownloads[0].DOWNLOAD_REQ_DATA.videoQuality) + ".tmp";
				String realFileName = ContentFileManager.getInstance(getApplicationContext()).getFileNameString(activeDownloads[0].DOWNLOAD_REQ_DATA.lectureID, activeDownloads[0].DOWNLOAD_REQ_DATA.fileName, activeDownloads[0].DOWNLOAD_REQ_DATA.videoQuality);
				if (activeDownloads[0].DOWNLOAD_REQ_DATA.fileName.contains(".mp3"))
				{
					realFileName += ".mp3";
				}
				else
				{
					realFileName += ".mp4";
				}

				// The certificate is written under the certificate folder with the same directory
				// suffix and realFileName; encorderToFile later receives that exact path, so both
				// places must build it the same way.
				result = makeCertificate(activeDownloads[0], dirString, realFileName);
				if (result != 0)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg,
								result,
								activeDownloads[0].DOWNLOAD_REQ_DATA.certificateMsg);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
					return null;
				}
				else
				{
					try
					{
						// Success is reported with result 4 and code 0 before the content transfer
						// starts.
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, 4, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
				// Status 3 and result 4 with createTime in epoch seconds are sent as file
				// information before the transfer; the size argument is -1 because the length is
				// not known yet.
				activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult = 4;
				activeDownloads[0].DOWNLOAD_REQ_DATA.createTime = System.currentTimeMillis() / 1000;

				if (activeDownloads[0].DOWNLOAD_LISTENER != null)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onGetFileInformation(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, -1, activeDownloads[0].DOWNLOAD_REQ_DATA.createTime, -1, -1);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}

				// The .tmp file is kept between runs: getContentDataRandomAccessTempFile appends
				// from its current length using a Range request, so a stopped job can continue
				// where it left off.
				File directory = ContentFileManager.getInstance(DownloadService4.this).makeDirs(dirString);
				File certFile = ContentFileManager.getInstance(DownloadService4.this).makeFile(directory, tempFileName, true);
				result = getContentDataRandomAccessTempFile(activeDownloads[0], certFile);

				if (result == 0)
				{
					// Encodes the finished .tmp file into realFileName using the certificate
					// written by makeCertificate. Both outcomes set filePath to the final path and
					// delete the temp file, and a nonzero code from the encoder becomes result, so
					// the job ends in the failure branch below.
					result = mDRM.encorderToFile(LibZoneDRM.SAVE_CERT_FOLDER + "/" + "zcertificate" + dirString + "/" + realFileName, dirString + "/" + tempFileName, dirString + "/" + realFileName);
					try
					{
						Thread.sleep(600);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					if (result == 0)
					{
						activeDownloads[0].DOWNLOAD_REQ_DATA.filePath = dirString + "/" + realFileName;
						ContentFileManager.getInstance(DownloadService4.this).deleteFile(certFile.getPath());
					}
					else
					{
						activeDownloads[0].DOWNLOAD_REQ_DATA.filePath = dirString + "/" + realFileName;
						ContentFileManager.getInstance(DownloadService4.this).deleteFile(certFile.getPath());
					}
				}
			}
			else
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				// In this plain branch only the status and createTime are set; downloadResult
				// keeps its earlier value, whereas DownloadAsyncTask also sets it to 4 here.
				activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownloads[0].DOWNLOAD_REQ_DATA.createTime = System.currentTimeMillis() / 1000;

				if (activeDownloads[0].DOWNLOAD_LISTENER != null)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onGetFileInformation(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, -1, activeDownloads[0].DOWNLOAD_REQ_DATA.createTime, -1, -1);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}

				// This helper sets filePath itself before transferring, using
				// parseFileName(fileName, false).
				result = getContentDataRandomAccessFile(activeDownloads[0]);
			}


			// Subtitles and the course image are fetched before the database write so that their
			// local paths are already stored in DOWNLOAD_REQ_DATA when the row is saved.
			if (result == 0)
			{
				getSubtitlesData(activeDownloads[0]);
				getCourseImageBitmap(activeDownloads[0]);

				// Here the job is marked result 3 and reported before the database write;
				// DownloadAsyncTask sets 3 only after the row has been saved.
				activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult = 3;
				try
				{
					activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, "콘텐츠 저장 완료", result, null);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}

				// The row is matched by filePath: a negative index means no row exists and one is
				// added; otherwise that row is updated and its index is kept as fileID. lmsID is
				// read after either write.
				ContentsDatabase2 mContentsDatabase2 = ContentsDatabase2.getInstance(getApplicationContext());
				int fileIndex = mContentsDatabase2.getFileIndexByFilePath(activeDownloads[0].DOWNLOAD_REQ_DATA.filePath);
				int newFileID;
				if (fileIndex < 0)
				{
					newFileID = mContentsDatabase2.addFileInfo(activeDownloads[0].DOWNLOAD_REQ_DATA);
					activeDownloads[0].DOWNLOAD_REQ_DATA.fileID = newFileID;
					activeDownloads[0].DOWNLOAD_REQ_DATA.lmsID = mContentsDatabase2.getLMSIDofCurrentFileID();
				}
				else
				{
					newFileID = mContentsDatabase2.updateFileInfo(fileIndex, activeDownloads[0].DOWNLOAD_REQ_DATA);
					activeDownloads[0].DOWNLOAD_REQ_DATA.fileID = fileIndex;
					activeDownloads[0].DOWNLOAD_REQ_DATA.lmsID = mContentsDatabase2.getLMSIDofCurrentFileID();
				}

				if (newFileID < 0)
				{
					// result is 0 in this branch, so the toast text starts with "0 :".
					Lib.toaster(getApplicationContext(), result + " :데이터베이스 저장에 실패하였습니다. 고객센터에 문의바랍니다.");
				}

				// The completion callback is sent only when downURL is not blank. It is posted to
				// mHandler, which starts the request thread from the main thread.
				if (StringUtil.isNotBlank(activeDownloads[0].DOWNLOAD_REQ_DATA.downURL))
				{
					Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_CALLBACK_SEND);
					final Bundle bundle = new Bundle();
					bundle.putString(KEY_CALLBACK_URL, activeDownloads[0].DOWNLOAD_REQ_DATA.downURL);
					bundle.putString(KEY_CALLBACK_SITE_ID, activeDownloads[0].DOWNLOAD_REQ_DATA.siteID);
					bundle.putString(KEY_CALLBACK_USER_ID, activeDownloads[0].DOWNLOAD_REQ_DATA.userID);
					bundle.putString(KEY_CALLBACK_EXT_INFO, activeDownloads[0].DOWNLOAD_REQ_DATA.extInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
			else
			{
				// Failures are reported only while the flag is true; after stopDownload it is
				// false, and the job's end is reported by onCancelled with result 2.
				if (mApproveDownload)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		/**
		 * Runs on the main thread after doInBackground returns normally, including the early
		 * returns.
		 */
		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			castTaskComplete();
		}

		/**
		 * Called instead of onPostExecute after cancel(true). It sets result 2 before broadcasting
		 * and relies on mActiveDownload still being set.
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			mActiveDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			castTaskComplete();
		}
	}

	/**
	 * Same three branches as ResumeAsyncTask, with these differences: the isCert 1/6 content is
	 * fetched in full with getRedirectContentData and no Range, the final name is always ".mp4",
	 * no wait follows encoding, and the database write happens before the final status is set and
	 * reported.
	 */
	private class DownloadAsyncTask extends AsyncTask<ActiveDownload, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mApproveDownload = true;
		}

		@Override
		protected Void doInBackground(ActiveDownload... activeDownloads)
		{
			int result = -1;

			if (activeDownloads[0] == null) return null;

			if (activeDownloads[0].DOWNLOAD_REQ_DATA.isCert == 1
					|| activeDownloads[0].DOWNLOAD_REQ_DATA.isCert == 6)
			{
				try
				{
					activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg = "인증서 조회";
					// Code -1 is reported here, against 0 in ResumeAsyncTask.
					activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, 1, 4, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, -1, null);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
				result = downloadCertificate(activeDownloads[0]);
				if (result == 0)
				{
					try
					{
						// Result 4 is passed directly rather than the stored downloadResult; the
						// 2007 case below also forwards certificateMsg.
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, 4, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
				else if (result == 2007)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, 4, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, activeDownloads[0].DOWNLOAD_REQ_DATA.certificateMsg);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// 그외 인증서 받는중 오류
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg,
								result,
								activeDownloads[0].DOWNLOAD_REQ_DATA.certificateMsg);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
					return null;
				}
				//파일 Download
				result = getRedirectContentData("http://api.drmhost.example/service/certificate_dn/", activeDownloads[0]);
			}
			else if (activeDownloads[0].DOWNLOAD_REQ_DATA.isCert == 2
					|| activeDownloads[0].DOWNLOAD_REQ_DATA.isCert == 7)
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				String dirString = ContentFileManager.getInstance(getApplicationContext()).getFullDirString(activeDownloads[0].DOWNLOAD_REQ_DATA.siteID, activeDownloads[0].DOWNLOAD_REQ_DATA.userID, activeDownloads[0].DOWNLOAD_REQ_DATA.courseID);
				String tempFileName = ContentFileManager.getInstance(getApplicationContext()).getFileNameString(activeDownloads[0].DOWNLOAD_REQ_DATA.lectureID, activeDownloads[0].DOWNLOAD_REQ_DATA.fileName, activeDownloads[0].DOWNLOAD_REQ_DATA.videoQuality) + ".tmp";
				// Always ".mp4" here, even for audio file names.
				String realFileName = ContentFileManager.getInstance(getApplicationContext()).getFileNameString(activeDownloads[0].DOWNLOAD_REQ_DATA.lectureID, activeDownloads[0].DOWNLOAD_REQ_DATA.fileName, activeDownloads[0].DOWNLOAD_REQ_DATA.videoQuality) + ".mp4";

				result = makeCertificate(activeDownloads[0], dirString, realFileName);
				if (result != 0)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult,
								activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg,
								result,
								activeDownloads[0].DOWNLOAD_REQ_DATA.certificateMsg);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
					return null;
				}
				else
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, 4, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
				activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult = 4;
				activeDownloads[0].DOWNLOAD_REQ_DATA.createTime = System.currentTimeMillis() / 1000;

				if (activeDownloads[0].DOWNLOAD_LISTENER != null)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onGetFileInformation(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, -1, activeDownloads[0].DOWNLOAD_REQ_DATA.createTime, -1, -1);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}

				File directory = ContentFileManager.getInstance(DownloadService4.this).makeDirs(dirString);
				File certFile = ContentFileManager.getInstance(DownloadService4.this).makeFile(directory, tempFileName, true);
				result = getContentDataRandomAccessTempFile(activeDownloads[0], certFile);

				if (result == 0)
				{
					result = mDRM.encorderToFile(LibZoneDRM.SAVE_CERT_FOLDER + "/" + "zcertificate" + dirString + "/" + realFileName, dirString + "/" + tempFileName, dirString + "/" + realFileName);
					if (result == 0)
					{
						activeDownloads[0].DOWNLOAD_REQ_DATA.filePath = dirString + "/" + realFileName;
						ContentFileManager.getInstance(DownloadService4.this).deleteFile(certFile.getPath());
					}
					else
					{
						activeDownloads[0].DOWNLOAD_REQ_DATA.filePath = dirString + "/" + realFileName;
						ContentFileManager.getInstance(DownloadService4.this).deleteFile(certFile.getPath());
					}
				}
			}
			else
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				// Unlike the resume branch, both status and result are set before the plain
				// transfer.
				activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult = 4;
				activeDownloads[0].DOWNLOAD_REQ_DATA.createTime = System.currentTimeMillis() / 1000;

				if (activeDownloads[0].DOWNLOAD_LISTENER != null)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onGetFileInformation(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, -1, activeDownloads[0].DOWNLOAD_REQ_DATA.createTime, -1, -1);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}

				result = getContentDataRandomAccessFile(activeDownloads[0]);
			}


			if (result == 0)
			{
				getSubtitlesData(activeDownloads[0]);
				getCourseImageBitmap(activeDownloads[0]);

				// Same row lookup as in ResumeAsyncTask: add when the filePath is unknown,
				// otherwise update that index.
				ContentsDatabase2 mContentsDatabase2 = ContentsDatabase2.getInstance(getApplicationContext());
				int fileIndex = mContentsDatabase2.getFileIndexByFilePath(activeDownloads[0].DOWNLOAD_REQ_DATA.filePath);
				int newFileID;
				if (fileIndex < 0)
				{
					newFileID = mContentsDatabase2.addFileInfo(activeDownloads[0].DOWNLOAD_REQ_DATA);
					activeDownloads[0].DOWNLOAD_REQ_DATA.fileID = newFileID;
					activeDownloads[0].DOWNLOAD_REQ_DATA.lmsID = mContentsDatabase2.getLMSIDofCurrentFileID();
				}
				else
				{
					newFileID = mContentsDatabase2.updateFileInfo(fileIndex, activeDownloads[0].DOWNLOAD_REQ_DATA);
					activeDownloads[0].DOWNLOAD_REQ_DATA.fileID = fileIndex;
					activeDownloads[0].DOWNLOAD_REQ_DATA.lmsID = mContentsDatabase2.getLMSIDofCurrentFileID();
				}

				// Status 3 and result 3 are set only when the row was saved; when the save fails,
				// the values left by the download helper (3 and 4 on success) are reported
				// instead.
				if (newFileID < 0)
				{
					Lib.toaster(getApplicationContext(), result + " :데이터베이스 저장에 실패하였습니다. 고객센터에 문의바랍니다.");
				}
				else
				{
					activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus = 3;
					activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult = 3;
				}

				// A single status report carries downloadMsg and code 0 for both outcomes of the
				// database write.
				try
				{
					activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, null);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}


				if (StringUtil.isNotBlank(activeDownloads[0].DOWNLOAD_REQ_DATA.downURL))
				{
					Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_CALLBACK_SEND);
					final Bundle bundle = new Bundle();
					bundle.putString(KEY_CALLBACK_URL, activeDownloads[0].DOWNLOAD_REQ_DATA.downURL);
					bundle.putString(KEY_CALLBACK_SITE_ID, activeDownloads[0].DOWNLOAD_REQ_DATA.siteID);
					bundle.putString(KEY_CALLBACK_USER_ID, activeDownloads[0].DOWNLOAD_REQ_DATA.userID);
					bundle.putString(KEY_CALLBACK_EXT_INFO, activeDownloads[0].DOWNLOAD_REQ_DATA.extInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
			else
			{
				// As in ResumeAsyncTask, a stopped job is not reported here; onCancelled handles
				// it.
				if (mApproveDownload)
				{
					try
					{
						activeDownloads[0].DOWNLOAD_LISTENER.onNotifyStatus(activeDownloads[0].DOWNLOAD_REQ_DATA.downloadID, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadStatus, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadResult, activeDownloads[0].DOWNLOAD_REQ_DATA.downloadMsg, result, null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			castTaskComplete();
		}

		/**
		 * Sets result 2 and broadcasts; it relies on mActiveDownload not being null.
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			mActiveDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			castTaskComplete();
		}
	}

	// 인증서발급
	private int downloadCertificate(ActiveDownload activeDownload)
	{
		// Asks mDRM to issue a certificate for this user and file and maps its code onto the job's
		// status fields. The same code is returned to the caller, which continues only on 0 or
		// 2007.
		int result;
		String applicationInfo = null;
		// A stop before issuing leaves status 2 and result 2 and returns -1, which the caller
		// treats as a certificate error.
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}

		// filePath is set before the server call because saveCertificate receives it as its target
		// path and the database row later uses it.
		activeDownload.DOWNLOAD_REQ_DATA.filePath = ContentFileManager.getInstance(getApplicationContext()).parseCertificateFileName(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID, activeDownload.DOWNLOAD_REQ_DATA.lectureID, activeDownload.DOWNLOAD_REQ_DATA.fileName, activeDownload.DOWNLOAD_REQ_DATA.videoQuality, true);

		try
		{
			// Format is "android/<sdk>/<package>/<versionCode>/<model>", e.g.
			// "android/30/<package>/12/<model>". If the package lookup fails the value stays null
			// and null is passed on.
			applicationInfo = "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "/" + Lib.getModelName();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// The password argument is an empty string, matching the empty User-Pw header on the
		// direct HTTP requests.
		result = mDRM.saveCertificate(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, "", activeDownload.DOWNLOAD_REQ_DATA.userKey, activeDownload.DOWNLOAD_REQ_DATA.etcInfo, Lib.getDeviceUUID(getApplicationContext()), applicationInfo, activeDownload.DOWNLOAD_REQ_DATA.fileName, activeDownload.DOWNLOAD_REQ_DATA.filePath);
		// 0 calls sendCertInfo(true), which sets status 2 and result 4; 2007 calls
		// sendCertInfo(false), which sets status 3, result 4 and appends ".mp4" to filePath. Every
		// other code sets status 2, result 1 and a message that contains the code.
		switch (result)
		{
			case 0:
				// 0.	인증서 발급 성공
				sendCertInfo(activeDownload, true);
				break;
			case 2007:
				sendCertInfo(activeDownload, false);
				break;
			case 3070:
				// 3070.	센터 인증오류
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.certificateCode = result;
				activeDownload.DOWNLOAD_REQ_DATA.certificateMsg = mDRM.lastErrorMessage();
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "센터오류: (" + result + ")";
				break;
			// Unlike 3070, this case and the default leave certificateMsg unchanged, so the caller
			// forwards whatever value it held before.
			case 3060:
				// 3060.	미인증 기기
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.certificateCode = result;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "미인증 기기: (" + result + ")";
				break;
			default:
				// 인증오류
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.certificateCode = result;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "인증오류: (" + result + ")";
				break;
		}
		return result;
	}

	// 인증서 파일 만들기
	private int makeCertificate(ActiveDownload activeDownload, String dirString, String fileName)
	{
		// Asks mDRM for certificate text, writes it over any existing file under the certificate
		// folder, and returns 0 only when the write finished and the job is still approved.
		FileOutputStream fileOutputStreamCert = null;

		boolean certResult = false;
		int result;
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}

		// A blank result skips writing, leaves certResult false and ends as -1 with the error
		// message below.
		String certData = mDRM.makeCertificate(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, dirString + "/" + fileName);
		if (StringUtil.isNotBlank(certData))
		{
			File certDir = ContentFileManager.getInstance(this).makeDirs(LibZoneDRM.SAVE_CERT_FOLDER + "/" + "zcertificate" + dirString);
			try
			{
				File certFile = ContentFileManager.getInstance(this).makeFile(certDir, fileName, true);
				// append=false truncates any certificate left from an earlier run.
				fileOutputStreamCert = new FileOutputStream(certFile, false);
				fileOutputStreamCert.write(certData.getBytes());
				fileOutputStreamCert.flush();
				fileOutputStreamCert.close();
				certResult = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			}
			finally
			{
				try
				{
					if (fileOutputStreamCert != null)
					{
						fileOutputStreamCert.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// Re-checked after the write, so a stop during it returns -1 with status 3 and result 2.
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}

		// A write failure first sets 3 and 1, which the branch below replaces with status 2,
		// result 1 and the error message.
		if (!certResult)
		{
			result = -1;
		}
		else
		{
			result = 0;
		}

		if (result != 0)
		{
			// 인증오류
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.certificateCode = result;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "인증오류: (" + result + ")";
		}
		else
		{
			sendCertInfo(activeDownload, true);
		}
		return result;
	}

	/**
	 * Moves the job to the post-certificate state and tells the listener. Both outcomes send -1
	 * for the size fields; only the false branch stamps createTime and checks the listener for
	 * null.
	 */
	private void sendCertInfo(ActiveDownload activeDownload, boolean result)
	{
		if (activeDownload != null)
		{
			// true gives status 2 and result 4 with no createTime; the listener is called without
			// a null check.
			if (result)
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;

				try
				{
					activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, -1, -1, -1, -1);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Appends ".mp4" to the certificate path set earlier, so "a/b/c" becomes
				// "a/b/c.mp4"; each call appends again.
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
				activeDownload.DOWNLOAD_REQ_DATA.filePath += ".mp4";
				activeDownload.DOWNLOAD_REQ_DATA.createTime = System.currentTimeMillis() / 1000;
				if (activeDownload.DOWNLOAD_LISTENER != null)
				{
					try
					{
						activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, -1, activeDownload.DOWNLOAD_REQ_DATA.createTime, -1, -1);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Downloads fileName, used as a complete URL, into a freshly truncated file with no auth
	 * headers and no Range. It returns 0 only when the bytes written equal Content-Length and the
	 * job is still approved.
	 */
	private int getDirectContentsData(ActiveDownload activeDownload)
	{
		int result;

		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}

		HttpURLConnection connection = null;
		// fileName holds the full content URL on this path, not only a name.
		String urlStr = activeDownload.DOWNLOAD_REQ_DATA.fileName;
		try
		{
			connection = (HttpURLConnection) new URL(urlStr).openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";
			return -1;
		}
		if (connection == null)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}

		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		// Reading a header field makes HttpURLConnection send the request, so the timeout and
		// method have to be set before this call.
		long contentLength = getContentsLength(connection);
		activeDownload.DOWNLOAD_REQ_DATA.fileSize = contentLength;
		activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
		activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
		try
		{
			activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, contentLength, -1, -1, -1);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		File subDir = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);

		BufferedInputStream bufferedInputStream;
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		File resultFile;
		byte[] temp = new byte[SIZE_BUFFER_TEMP];
		int readMark = 0;
		long totalWriteMark = 0;

		try
		{
			// filePath is set before any byte arrives, so a failed or stopped download still
			// leaves the path of the partial file in the job.
			resultFile = ContentFileManager.getInstance(this).makeFile(subDir, activeDownload.DOWNLOAD_REQ_DATA.lectureID, ContentFileManager.getInstance(this).parseFileName(activeDownload.DOWNLOAD_REQ_DATA.fileName, false), activeDownload.DOWNLOAD_REQ_DATA.videoQuality, true);
			activeDownload.DOWNLOAD_REQ_DATA.filePath = resultFile.getPath();
			fileOutputStream = new FileOutputStream(resultFile, false);
			bufferedInputStream = new BufferedInputStream(connection.getInputStream());
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream, SIZE_BUFFER_TEMP);

			// After a stop the loop leaves at the next chunk; the streams are closed in finally
			// and the flag check below reports status 3, result 2.
			while ((readMark = bufferedInputStream.read(temp, 0, temp.length)) != -1)
			{
				if (!mApproveDownload) break;

				if (!mApproveDownload)
				{
					Thread.interrupted();
					break;
				}
				bufferedOutputStream.write(temp, 0, readMark);
				totalWriteMark += readMark;
				try
				{
					activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, contentLength, totalWriteMark);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
		}
		finally
		{
			try
			{
				if (bufferedOutputStream != null)
				{
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}

		// A missing header gives contentLength -1, which can never equal the byte count, so such a
		// download always fails; with a 1000-byte header, exactly 1000 written bytes give 0.
		if (contentLength != totalWriteMark)
		{
			result = -1;
		}
		else
		{
			result = 0;
		}

		if (result != 0)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
		}
		return result;
	}

	/**
	 * Sends an authenticated GET to urlStr + fileName and returns the connection's URL after the
	 * response code is read, or null on a stop, a bad URL, a protocol error or an HTTP status of
	 * 400 or more.
	 */
	private String getRealContentsURL(String urlStr, ActiveDownload activeDownload)
	{
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return null;
		}

		HttpURLConnection connection = null;
		try
		{
			 // fileName is appended without any encoding, so spaces or reserved characters go into
			 // the URL as they are.
			 connection = (HttpURLConnection) new URL(urlStr + activeDownload.DOWNLOAD_REQ_DATA.fileName).openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";
			return null;
		}
		if (connection == null)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return null;
		}
		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
			connection.setRequestProperty(HEADER_CLIENT_ID, activeDownload.DOWNLOAD_REQ_DATA.siteID);
			connection.setRequestProperty(HEADER_USER_ID, activeDownload.DOWNLOAD_REQ_DATA.userID);
			connection.setRequestProperty(HEADER_USER_PW, "");
			connection.setRequestProperty(HEADER_FILE_NAME, activeDownload.DOWNLOAD_REQ_DATA.fileName);
			connection.setRequestProperty(HEADER_USER_KEY, activeDownload.DOWNLOAD_REQ_DATA.userKey);
			connection.setRequestProperty(HEADER_ETC_INFO, activeDownload.DOWNLOAD_REQ_DATA.etcInfo);
			connection.setRequestProperty(HEADER_DEVICE_INFO, Lib.getDeviceUUID(getApplicationContext()));
			try
			{
				connection.setRequestProperty(HEADER_APPLICATION, "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "/" + Lib.getModelName());
			}
			catch (Resources.NotFoundException | PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			connection.setRequestProperty(HEADER_AUTH_VERSION, "1");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return null;
		}
		// If getResponseCode throws, responseCode stays 0, which is below 400, so the URL is still
		// returned.
		int responseCode = 0;
		try
		{
			responseCode = connection.getResponseCode();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)
		{

		}
		else
		{
			return connection.getURL().toString();
		}
		return null;
	}

	/**
	 * Returns the Content-Length header as a long, or -1 when the connection is null, the header
	 * is missing or blank, or it does not parse; callers treat -1 as an unknown length.
	 */
	private long getContentsLength(HttpURLConnection connection)
	{
		long length = -1;
		if (connection != null)
		{
			String contentLenghtString = connection.getHeaderField("content-length");
			if (StringUtil.isNotBlank(contentLenghtString))
			{
				try
				{
					length = Long.parseLong(contentLenghtString);
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		return length;
	}

	/**
	 * Resumable authenticated download into the file named by parseFileName(fileName, true). Bytes
	 * already on disk are kept and only the rest is requested with a Range header. Returns 0 only
	 * when the total on disk matches the announced size, and never updates filePath.
	 */
	private int getDRMContentDataRandomAccessFile(String urlStr, ActiveDownload activeDownload)
	{
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}
		File subDir = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);
		// A null file, from makeFile failing, ends the job with status 3, result 1 and a file
		// error message.
		File tempFile = ContentFileManager.getInstance(this).makeFile(subDir, activeDownload.DOWNLOAD_REQ_DATA.lectureID, ContentFileManager.getInstance(this).parseFileName(activeDownload.DOWNLOAD_REQ_DATA.fileName, true), activeDownload.DOWNLOAD_REQ_DATA.videoQuality, false);
		if (tempFile == null)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";
			return -1;
		}
		RandomAccessFile randomAccessFile;
		long totalWriteMark = 0 ;
		try
		{
			randomAccessFile = new RandomAccessFile(tempFile, "rw");
			// The resume offset is the file's current length, and writing continues from there:
			// with 4096 bytes present the request carries "Range: bytes=4096-".
			totalWriteMark = randomAccessFile.length();
			randomAccessFile.seek(totalWriteMark);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";
			return -1;
		}
		// Checked again after opening the file so a stop issued meanwhile does not start a network
		// request.
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}
		HttpURLConnection connection = null;
		// Only spaces are escaped: "a b.mp4" becomes "a%20b.mp4"; other characters are not
		// changed.
		String urlString = (urlStr + activeDownload.DOWNLOAD_REQ_DATA.fileName).replaceAll(" ", "%20");
		try
		{
			connection = (HttpURLConnection) new URL(urlString).openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";
			return -1;
		}
		if (connection == null)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
			connection.setRequestProperty(HEADER_CLIENT_ID, activeDownload.DOWNLOAD_REQ_DATA.siteID);
			connection.setRequestProperty(HEADER_USER_ID, activeDownload.DOWNLOAD_REQ_DATA.userID);
			connection.setRequestProperty(HEADER_USER_PW, "");
			connection.setRequestProperty(HEADER_FILE_NAME, activeDownload.DOWNLOAD_REQ_DATA.fileName);
			connection.setRequestProperty(HEADER_USER_KEY, activeDownload.DOWNLOAD_REQ_DATA.userKey);
			connection.setRequestProperty(HEADER_ETC_INFO, activeDownload.DOWNLOAD_REQ_DATA.etcInfo);
			connection.setRequestProperty(HEADER_DEVICE_INFO, Lib.getDeviceUUID(getApplicationContext()));
			try
			{
				connection.setRequestProperty(HEADER_APPLICATION, "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "/" + Lib.getModelName());
			}
			catch (Resources.NotFoundException | PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			connection.setRequestProperty(HEADER_AUTH_VERSION, "1");
			// The offset is sent as an open-ended range; the checks below assume the server
			// returns only the remaining bytes.
			connection.setRequestProperty("Range", "bytes=" + String.valueOf(totalWriteMark) + "-");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		// Sends the request. With 4096 bytes on disk and 6000 bytes remaining, totalLength is
		// 10096.
		long contentLength = getContentsLength(connection);
		long totalLength = contentLength + totalWriteMark;
		// fileSize and totalSize hold the full size, while onGetFileInformation receives only the
		// remaining contentLength; progress reports use totalSize and the running total including
		// earlier bytes.
		activeDownload.DOWNLOAD_REQ_DATA.fileSize = totalLength;
		activeDownload.DOWNLOAD_REQ_DATA.totalSize = totalLength;
		activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
		activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
		try
		{
			activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, contentLength, -1, -1, -1);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}

		// A positive length means a body to read; 0 or -1 takes the branch below without reading
		// the stream.
		if (contentLength > 0)
		{
			int readMark = 0;
			byte[] temp = new byte[SIZE_BUFFER_TEMP];
			try
			{
				BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
				// The flag is checked after each read, so a stop leaves a short total that fails
				// the size check below with result 1 rather than 2.
				while ((readMark = bufferedInputStream.read(temp, 0, temp.length)) != -1 && mApproveDownload)
				{
					randomAccessFile.write(temp, 0, readMark);
					totalWriteMark += readMark;
					try
					{
						activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.totalSize, totalWriteMark);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (IOException e)
			{
				// On a read or write failure the file is closed but not deleted, so the bytes
				// already written become the resume offset of the next run.
				try
				{
					randomAccessFile.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
				return -1;
			}
			try
			{
				randomAccessFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Example: 4096 present plus 6000 announced need exactly 10096 at the end; any other
			// total is a save error.
			if (totalLength != totalWriteMark)
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 저장 오류";
				return -1;
			}
		}
		else
		{
			try
			{
				randomAccessFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// contentLength is 0 or -1 here, so this passes only when the length is exactly 0; a
			// missing header (-1), as in a chunked reply whose body is not read, is a network error.
			if (totalLength == totalWriteMark)
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "";
			}
			else
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
				return -1;
			}
		}
		return 0;
	}

	/**
	 * MakeCert 이후 사용하는 함수
	 * 임시 파일에 다 받고 맥 하고 mp4 파일 만든다.
	 *
	 * @param activeDownload download info
	 * @param certFile       temp file to download into
	 * @return download result
	 */
	private int getContentDataRandomAccessTempFile(ActiveDownload activeDownload, File certFile)
	{
		// Same resumable transfer as getDRMContentDataRandomAccessFile, but into the caller's .tmp
		// file, with fileName as the whole URL and no auth headers. filePath is left to the
		// caller, which sets it after encoding.
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}
		if (certFile == null)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";
			return -1;
		}
		RandomAccessFile randomAccessFile;
		long totalWriteMark = 0 ;
		try
		{
			randomAccessFile = new RandomAccessFile(certFile, "rw");
			totalWriteMark = randomAccessFile.length();
			randomAccessFile.seek(totalWriteMark);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";
			return -1;
		}
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}
		HttpURLConnection connection = null;
		// The URL is used exactly as stored; it is not space-escaped as in the DRM variant.
		String urlStr = activeDownload.DOWNLOAD_REQ_DATA.fileName;
		try
		{
			connection = (HttpURLConnection) new URL(urlStr).openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";
			return -1;
		}
		if (connection == null) {
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
			// Resume offset from the .tmp file's length, e.g. an empty file sends "bytes=0-".
			connection.setRequestProperty("Range", "bytes=" + String.valueOf(totalWriteMark) + "-");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		long contentLength = getContentsLength(connection);
		long totalLength = contentLength + totalWriteMark;
		activeDownload.DOWNLOAD_REQ_DATA.fileSize = totalLength;
		activeDownload.DOWNLOAD_REQ_DATA.totalSize = totalLength;
		activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
		activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
		// Logged only when debug mode is on in ConfigurationManager.
		if (ConfigurationManager.getDebug(getApplicationContext()))
		{
			Lib.log("contentLength: " + contentLength);
		}
		try
		{
			activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, contentLength, -1, -1, -1);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}

		// Same size logic as the DRM variant: only a positive announced length starts the read
		// loop.
		if (contentLength > 0)
		{
			int readMark = 0;
			byte[] temp = new byte[SIZE_BUFFER_TEMP];
			try
			{
				BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
				while ((readMark = bufferedInputStream.read(temp, 0, temp.length)) != -1 && mApproveDownload)
				{
					randomAccessFile.write(temp, 0, readMark);
					totalWriteMark += readMark;
					try
					{
						activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.totalSize, totalWriteMark);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (IOException e)
			{
				try
				{
					randomAccessFile.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
				return -1;
			}
			try
			{
				randomAccessFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (totalLength != totalWriteMark)
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 저장 오류";
				return -1;
			}
		}
		else
		{
			try
			{
				randomAccessFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// contentLength is 0 or -1 here, so this passes only when the length is exactly 0; a
			// missing header (-1) is reported as a network error, as in the DRM variant above.
			if ((contentLength + totalWriteMark) != (totalWriteMark))
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
				return -1;
			}
			else
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "";
			}
		}
		return 0;
	}

	/**
	 * makeCertFile 사용하지 않을 경우
	 *
	 * @param activeDownload download info
	 * @return download result
	 */
	private int getContentDataRandomAccessFile(ActiveDownload activeDownload)
	{
		// Resumable transfer of fileName, used as a whole URL, into the file named by
		// parseFileName(fileName, false). It records that path in filePath first, then follows the
		// same Range and size checks as the .tmp variant.
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}
		File subDir = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);
		File tempFile = ContentFileManager.getInstance(this).makeFile(subDir, activeDownload.DOWNLOAD_REQ_DATA.lectureID, ContentFileManager.getInstance(this).parseFileName(activeDownload.DOWNLOAD_REQ_DATA.fileName, false), activeDownload.DOWNLOAD_REQ_DATA.videoQuality, false);
		if (tempFile == null)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";
			return -1;
		}
		// Stored before any transfer, so the database lookup and any later resume see this path
		// even after a partial run.
		activeDownload.DOWNLOAD_REQ_DATA.filePath = tempFile.getPath();
		RandomAccessFile randomAccessFile;
		long totalWriteMark = 0 ;
		try
		{
			randomAccessFile = new RandomAccessFile(tempFile, "rw");
			totalWriteMark = randomAccessFile.length();
			randomAccessFile.seek(totalWriteMark);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";
			return -1;
		}
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}
		HttpURLConnection connection = null;
		String urlStr = activeDownload.DOWNLOAD_REQ_DATA.fileName;
		try
		{
			connection = (HttpURLConnection) new URL(urlStr).openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";
			return -1;
		}
		if (connection == null) {
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
			// With 500 bytes present the request sends "bytes=500-", and the size check below
			// expects the header to announce the remaining bytes only.
			connection.setRequestProperty("Range", "bytes=" + String.valueOf(totalWriteMark) + "-");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		long contentLength = getContentsLength(connection);
		long totalLength = contentLength + totalWriteMark;
		activeDownload.DOWNLOAD_REQ_DATA.fileSize = totalLength;
		activeDownload.DOWNLOAD_REQ_DATA.totalSize = totalLength;
		activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
		activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
		try
		{
			activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, contentLength, -1, -1, -1);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}

		if (contentLength > 0)
		{
			int readMark = 0;
			byte[] temp = new byte[SIZE_BUFFER_TEMP];
			try
			{
				BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
				while ((readMark = bufferedInputStream.read(temp, 0, temp.length)) != -1 && mApproveDownload)
				{
					randomAccessFile.write(temp, 0, readMark);
					totalWriteMark += readMark;
					try
					{
						activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.totalSize, totalWriteMark);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (IOException e)
			{
				try
				{
					randomAccessFile.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
				return -1;
			}
			try
			{
				randomAccessFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (totalLength != totalWriteMark)
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 저장 오류";
				return -1;
			}
		}
		else
		{
			try
			{
				randomAccessFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Example: 500 bytes on disk and header 0 gives 0 + 500 == 500, a success with result
			// 4; a missing header gives -1 + 500 = 499, which is not 500, so the call fails as a
			// network error.
			if ((contentLength + totalWriteMark) != (totalWriteMark))
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
				return -1;
			}
			else
			{
				activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
				activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
				activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "";
			}
		}
		return 0;
	}

	/**
	 * 자체서버용 다운로드
	 *
	 * @param urlStr         url
	 * @param activeDownload download info
	 * @return download result
	 */
	private int getRedirectContentData(String urlStr, ActiveDownload activeDownload)
	{
		// Authenticated full download of urlStr + fileName into a freshly truncated file, with no
		// Range and no filePath update. Returns 0 only when the written count equals
		// Content-Length and the job was not stopped.
		int result;
		HttpURLConnection connection = null;

		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}
		try
		{
			 // Unlike the DRM variant, fileName is appended with no space escaping.
			 connection = (HttpURLConnection) new URL(urlStr + activeDownload.DOWNLOAD_REQ_DATA.fileName).openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";
			return -1;
		}
		if (connection == null)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
			connection.setRequestProperty(HEADER_CLIENT_ID, activeDownload.DOWNLOAD_REQ_DATA.siteID);
			connection.setRequestProperty(HEADER_USER_ID, activeDownload.DOWNLOAD_REQ_DATA.userID);
			connection.setRequestProperty(HEADER_USER_PW, "");
			connection.setRequestProperty(HEADER_FILE_NAME, activeDownload.DOWNLOAD_REQ_DATA.fileName);
			connection.setRequestProperty(HEADER_USER_KEY, activeDownload.DOWNLOAD_REQ_DATA.userKey);
			connection.setRequestProperty(HEADER_ETC_INFO, activeDownload.DOWNLOAD_REQ_DATA.etcInfo);
			connection.setRequestProperty(HEADER_DEVICE_INFO, Lib.getDeviceUUID(getApplicationContext()));
			try
			{
				connection.setRequestProperty(HEADER_APPLICATION, "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "/" + Lib.getModelName());
			}
			catch (Resources.NotFoundException | PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			connection.setRequestProperty(HEADER_AUTH_VERSION, "1");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}

		// Reading the length sends the request with the headers set above; an unknown length is -1
		// and makes the final size check fail.
		long contentLength = getContentsLength(connection);
		activeDownload.DOWNLOAD_REQ_DATA.fileSize = contentLength;
		activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
		activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
		try
		{
			activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, contentLength, -1, -1, -1);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}

		File subDir = ContentFileManager.getInstance(DownloadService4.this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);
		BufferedInputStream bufferedInputStream;
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		File resultFile;
		byte[] temp = new byte[SIZE_BUFFER_TEMP];
		int readMark = 0;
		long totalWriteMark = 0;

		try
		{
			// append=false discards any earlier partial file, so every run restarts from byte 0.
			resultFile = ContentFileManager.getInstance(this).makeFile(subDir, activeDownload.DOWNLOAD_REQ_DATA.lectureID, ContentFileManager.getInstance(DownloadService4.this).parseFileName(activeDownload.DOWNLOAD_REQ_DATA.fileName, true), activeDownload.DOWNLOAD_REQ_DATA.videoQuality, true);
			fileOutputStream = new FileOutputStream(resultFile, false);
			bufferedInputStream = new BufferedInputStream(connection.getInputStream());
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream, SIZE_BUFFER_TEMP);

			// The flag is checked after each read; a stop breaks out and the check after finally
			// returns status 3, result 2.
			while ((readMark = bufferedInputStream.read(temp, 0, temp.length)) != -1)
			{
				if (!mApproveDownload) break;

				bufferedOutputStream.write(temp, 0, readMark);
				totalWriteMark += readMark;
				try
				{
					activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, contentLength, totalWriteMark);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
		}
		finally
		{
			try
			{
				if (bufferedOutputStream != null)
				{
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// Checked after the streams are closed so the partial file is flushed before the job
		// reports a stop.
		if (!mApproveDownload)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
			return -1;
		}
		// Example: a header of 2048 needs exactly 2048 written bytes; a missing header (-1) always
		// fails.
		if (contentLength != totalWriteMark)
				{
			result = -1;
		}
		else
		{
			result = 0;
		}

		if (result != 0)
		{
			activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
			activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
			activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
			return -1;
		}
		return result;
	}

	/**
	 * Downloads every subtitle URL into the course directory and records each local path. Entries
	 * whose URL or request setup fails, or whose length is unknown, are skipped but stay in the
	 * list. Entries that fail during the transfer are removed.
	 */
	private void getSubtitlesData(ActiveDownload activeDownload)
	{
		if (!mApproveDownload) return;
		// The size is read on every pass because the catch branch below removes items and steps
		// the index back.
		for (int i = 0 ; i < activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.size() ; i++)
		{
			HttpURLConnection connection = null;
			try
			{
				connection = (HttpURLConnection) new URL(activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.get(i).subtitlesURL).openConnection();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				continue;
			}
			if (connection == null) continue;
			try
			{
				connection.setConnectTimeout(TIME_OUT_CONNECTION);
				connection.setRequestMethod("GET");
			}
			catch (ProtocolException e)
			{
				e.printStackTrace();
				continue;
			}
			// getContentLength sends the request and returns -1 when the length is not known; such
			// an entry is skipped with no subtitlesPath set.
			if (connection.getContentLength() < 0) continue;
			File subDir = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);
			byte[] temp = new byte[SIZE_BUFFER_TEMP];
			int readMark = 0;
			FileOutputStream fileOutputStream = null;
			BufferedOutputStream bufferedOutputStream = null;
			try
			{
				// The local name is the last path segment of the URL, resolved inside subDir; a
				// missing segment or one that leads outside subDir throws IOException, which
				// removes the entry below.
				File file = resolveChildFile(subDir, Uri.parse(activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.get(i).subtitlesURL).getLastPathSegment());
				activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.get(i).subtitlesPath = file.getPath();
				fileOutputStream = new FileOutputStream(file, false);
				BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
				bufferedOutputStream = new BufferedOutputStream(fileOutputStream, SIZE_BUFFER_TEMP);
				while ((readMark = bufferedInputStream.read(temp, 0, temp.length)) != -1)
				{
					if (!mApproveDownload) break;
					if (!mApproveDownload)
					{
						Thread.interrupted();
						break;
					}
					bufferedOutputStream.write(temp, 0, readMark);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// Failures include resolveChildFile rejecting the name and any stream error, so
				// after this loop the list holds only entries that were skipped or written.
				activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.remove(i);
				// the next item has moved into this index
				i--;
				continue;
			}
			try
			{
				if (bufferedOutputStream != null)
				{
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the course image into the course directory under the URL's last path segment and
	 * stores the local path; a blank URL, a stop or an unknown length skip it without changing the
	 * job.
	 */
	private void getCourseImageBitmap(ActiveDownload activeDownload)
	{
		if (StringUtil.isBlank(activeDownload.DOWNLOAD_REQ_DATA.courseImageURL)) return;
		if (!mApproveDownload) return;

		HttpURLConnection connection;
		try
		{
			connection = (HttpURLConnection) new URL(activeDownload.DOWNLOAD_REQ_DATA.courseImageURL).openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		if (connection == null) return;
		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			return;
		}
		// getContentLength sends the request; -1 (unknown length) ends the method with
		// courseImagePath unchanged.
		if (connection.getContentLength() < 0) return;
		File subDir = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);
		byte[] temp = new byte[SIZE_BUFFER_TEMP];
		int readMark = 0;
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try
		{
			// The path is stored before the body is read, so a transfer that fails after this
			// point still leaves courseImagePath pointing at a partial file; a rejected name
			// throws first and leaves it unset.
			File file = resolveChildFile(subDir, Uri.parse(activeDownload.DOWNLOAD_REQ_DATA.courseImageURL).getLastPathSegment());
			activeDownload.DOWNLOAD_REQ_DATA.courseImagePath = file.getPath();
			fileOutputStream = new FileOutputStream(file, false);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream, SIZE_BUFFER_TEMP);
			while ((readMark = bufferedInputStream.read(temp, 0, temp.length)) != -1)
			{
				if (!mApproveDownload) break;
				if (!mApproveDownload)
				{
					Thread.interrupted();
					break;
				}
				bufferedOutputStream.write(temp, 0, readMark);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				if (bufferedOutputStream != null)
				{
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * currently not used
	 *
	 * @param urlStr         thumbnail url
	 * @param activeDownload downloadItem info
	 */
	private void getThumbnailFile(String urlStr, ActiveDownload activeDownload)
	{
		// Fetches urlStr + fileName with the auth headers and writes the body to a file from
		// ThumbnailFileManager keyed by siteID and the connection's URL; the file is deleted if
		// the transfer fails.
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(urlStr + activeDownload.DOWNLOAD_REQ_DATA.fileName).openConnection();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		if (connection == null) {
			return;
		}
		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			return;
		}

		// Timeout and method are set again together with the auth headers; all of this must happen
		// before getContentLength below sends the request.
		try
		{
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.setRequestMethod("GET");
			connection.setRequestProperty(HEADER_CLIENT_ID, activeDownload.DOWNLOAD_REQ_DATA.siteID);
			connection.setRequestProperty(HEADER_USER_ID, activeDownload.DOWNLOAD_REQ_DATA.userID);
			connection.setRequestProperty(HEADER_USER_PW, "");
			connection.setRequestProperty(HEADER_FILE_NAME, activeDownload.DOWNLOAD_REQ_DATA.fileName);
			connection.setRequestProperty(HEADER_USER_KEY, activeDownload.DOWNLOAD_REQ_DATA.userKey);
			connection.setRequestProperty(HEADER_ETC_INFO, activeDownload.DOWNLOAD_REQ_DATA.etcInfo);
			connection.setRequestProperty(HEADER_DEVICE_INFO, Lib.getDeviceUUID(getApplicationContext()));
			try
			{
				connection.setRequestProperty(HEADER_APPLICATION, "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "/" + Lib.getModelName());
			}
			catch (Resources.NotFoundException | PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			connection.setRequestProperty(HEADER_AUTH_VERSION, "1");
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			return;
		}

		// An unknown length (-1) ends the method before any thumbnail file is created.
		if (connection.getContentLength() < 0) return;
		// getURL is read after the request has been sent by getContentLength, and the result names
		// the thumbnail file.
		File file = ThumbnailFileManager.createThumbnailFile(getApplicationContext(), activeDownload.DOWNLOAD_REQ_DATA.siteID, connection.getURL().toString());


		byte[] temp = new byte[SIZE_BUFFER_TEMP];
		int readMark = 0;
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try
		{
			fileOutputStream = new FileOutputStream(file, false);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream, SIZE_BUFFER_TEMP);
			while ((readMark = bufferedInputStream.read(temp, 0, temp.length)) != -1)
			{
				bufferedOutputStream.write(temp, 0, readMark);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Only an IOException while streaming deletes the file; the finally block still closes
			// the streams afterwards.
			ThumbnailFileManager.deleteThumbnailFile(file);
		}
		finally
		{
			try
			{
				if (bufferedOutputStream != null)
				{
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns dir/name only when the canonical result stays inside dir's canonical path. For
	 * example, with dir "/d/sub" and name "../x.vtt" the canonical path "/d/x.vtt" does not start
	 * with "/d/sub/", so it throws. A null name, as from a URI with no path segment, also throws.
	 */
	private static File resolveChildFile(File dir, String name) throws IOException
	{
		if (name == null)
		{
			throw new IOException("missing file name");
		}
		File file = new File(dir, name);
		// A null dir falls back to the current directory; File(null, name) resolves the name
		// against that same directory, so the prefix check still applies.
		String basePath = (dir != null ? dir : new File("")).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator is added so that a sibling such as "/d/sub2/x" does not pass as a child of
		// "/d/sub"; a base that already ends with a separator, like "/", is used as it is.
		if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
		{
			throw new IOException("invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Returns the current local time as year, month, day and hour digits.
	 */
	private String getFormatDateTime()
	{
		final Calendar c = Calendar.getInstance();
		int year, month, day, hour;
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		// Calendar.MONTH counts from 0, so month index 2 is printed as "03"; each field is
		// zero-padded to its width.
		return String.format("%04d%02d%02d%02d", year, month + 1, day, hour);
	}

	/**
	 * Starts a new thread for each call and sends one GET to downURL carrying job and device
	 * identifiers as headers. The response is only logged; errors are printed and never reach the
	 * job or its listener.
	 */
	private void sendDownloadCallback(final String downURL, final String siteID, final String userID, final String extInfo)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, String> headers = new HashMap<>();
				headers.put("site-id", siteID);
				headers.put("user-id", userID);
				try
				{
					// A blank extInfo is sent as "". URLEncoder uses form encoding, so "a b&c"
					// becomes "a+b%26c". If encoding throws, the header is not set.
					headers.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(extInfo)?extInfo:"", "UTF-8"));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				headers.put("device-id", Lib.getDeviceUUID(getApplicationContext()));
				headers.put("device-model", Lib.getModelName());
				headers.put("device-os", "Android");
				headers.put("os-version", Lib.getOsName());
				headers.put("app-version", Lib.getAppVersionName(getApplicationContext()));
				OkHttpResponse response = null;
				try
				{
					// A security setup exception leaves response null and nothing more happens;
					// other failures depend on HttpUtil.
					response = HttpUtil.with().get2(downURL, null, headers);
				}
				catch (NoSuchAlgorithmException | KeyManagementException e)
				{
					e.printStackTrace();
				}
				// The body is only inspected to choose a log line; a blank or missing body does
				// not retry or report anything.
				if (response != null)
				{
					if (response.getHttpResponseBody() != null)
					{
						String responseBody = new String(response.getHttpResponseBody());
						if (StringUtil.isNotBlank(responseBody))
						{
							Lib.log("download ok");
						}
						else
						{
							Lib.log("download");
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Builds a GET URL that carries the callback values as query parameters, or returns null
	 * unless both downURL and extInfo are non-blank.
	 */
	private String makeDownURL(final String downURL, final String siteID, final String userID, final String extInfo)
	{
		if (StringUtil.isNotBlank(downURL) && StringUtil.isNotBlank(extInfo))
		{
			// "?" starts the query unless downURL already has one: "cb?x=1" becomes
			// "cb?x=1&site-id=S&user-id=U&ext-info=E&device-id=D". The values are not URL-encoded.
			return downURL + (StringUtil.contains(downURL, "?") ? "&" : "?") + "site-id=" + siteID + "&user-id=" + userID + "&ext-info=" + extInfo + "&device-id=" + Lib.getDeviceUUID(getApplicationContext());
		}
		else
		{
			return null;
		}
	}

	/**
	 * Safe to call from any thread: the work is posted to mToastHandler's looper, and mToast is
	 * only read and written there.
	 */
	private void toast(final String string)
	{
		mToastHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Cancelling the previous toast first means only the latest message is shown when
				// several arrive close together.
				if (mToast != null)
				{
					mToast.cancel();
					mToast = null;
				}
				mToast = Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}
}
