/*
 * Extracts one frame from each queued video on a single background thread, scales it to the
 * configured size and hands the result to a barrier listener. Callers add jobs with addJob while
 * run() drains the queue; both sides share mItems under lock, and notEmpty wakes the worker when a
 * job arrives. For each thumbnail, run() stores the bitmap on the item and in the shared
 * BitmapCache, passes the item to setItemToUpdate, then blocks in listener.await(). Jobs are only
 * processed after start, and stop ends the loop by interrupting whichever wait the worker is in.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kr.ixtevio.lib.zoneplayer.interfaces.CyclicBarrierListener;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;

/**
 * This class is used to get the thumbnail of a video file.
 */
public class Thumbnailer implements Runnable {
	public static final int IMAGE_WIDTH = 100;
	public static final int IMAGE_HEIGHT = 60;

	/**
	 * Pending jobs in arrival order; every read or write happens while holding lock.
	 */
	private final Queue<ZoneDownloadData> mItems = new LinkedList<ZoneDownloadData>();
	private boolean isStopping = false;
	private final Lock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();
	private CyclicBarrierListener listener;

	private int mWidth = IMAGE_WIDTH;
	private int mHeight = IMAGE_HEIGHT;

	protected Thread mThread;

	private BitmapCache cache;

	public Thumbnailer(Context context) {
		cache = BitmapCache.getInstance(context);
	}

	public Thumbnailer(Context context, int width, int height) {
		this(context);
		mWidth = width;
		mHeight = height;
	}

	/**
	 * A new worker is created only when none exists or the previous one has terminated; otherwise
	 * the listener passed here is ignored and the running thread keeps its own.
	 */
	public void start(CyclicBarrierListener listener) {
		isStopping = false;
		if (mThread == null || mThread.getState() == Thread.State.TERMINATED) {
			this.listener = listener;
			mThread = new Thread(this);
			mThread.start();
		}
	}

	public void stop() {

		// Set before the interrupt so that a worker which is between waits also stops at the top
		// of its loop.
		isStopping = true;

		if (mThread != null) {
			mThread.interrupt();
		}
	}

	public void clearJobs() {
		lock.lock();
		mItems.clear();
		lock.unlock();
	}

	public void addJob(ZoneDownloadData item) {
		// Items already thumbnailed whose bitmap is still in the memory cache are skipped; if
		// either condition fails, for example the bitmap was evicted, the item is queued again.
		if (cache.getBitmapFromMemCache(item.filePath) != null
				&& item.pictureParsed == 1)
			return;

		lock.lock();
		mItems.add(item);
		notEmpty.signal();
		lock.unlock();
	}

	@Override
	public void run() {
		while (true) {
			if (isStopping)
				break;

			// Called on every pass, before the queue wait, so each handover below meets a freshly
			// reset barrier.
			listener.resetBarrier();

			ZoneDownloadData item = null;
			lock.lock();
			boolean stopped = false;
			// The loop guards against waking with an empty queue; an interrupt here, from stop,
			// releases the lock and ends the worker.
			while (mItems.size() == 0) {
				try {
					notEmpty.await();
				} catch (InterruptedException e) {
					Lib.log("interruption probably requested by stop()");
					stopped = true;
					break;
				}
			}

			if (stopped) {
				lock.unlock();
				break;
			}

			item = mItems.poll();
			lock.unlock();

			final int width = mWidth;
			final int height = mHeight;

			// Items without a playURL are removed from the queue with no callback.
			if (item.playURL != null) { // In this class, we use playURl for the
										// request.
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				Bitmap source = null;
				try {
					retriever.setDataSource(item.playURL);
					source = retriever.getFrameAtTime();
				} catch (RuntimeException e) {
					Lib.log("could not read a frame from " + item.playURL);
				} finally {
					try {
						retriever.release();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}

				// A failed frame read drops the item without touching the listener or the barrier.
				if (source == null) {
					continue;
				}

				Bitmap bitmapThumbnail = Bitmap.createScaledBitmap(source,
						width, height, true);

				if (bitmapThumbnail == null) {
					continue;
				}

				item.pictureParsed = 1;
				item.picture = bitmapThumbnail;
				cache.addBitmapToMemCache(item.filePath, bitmapThumbnail);

				listener.setItemToUpdate(item);

				// The worker waits here until the other barrier parties arrive, so a second item
				// is never handed over before the first has been taken.
				try {
					listener.await();
				} catch (InterruptedException e) {
					Lib.log("interruption probably requested by stop()");
					break;
				} catch (BrokenBarrierException e) {
					Lib.log("Unexpected BrokenBarrierException");
					e.printStackTrace();
					break;
				}
			}
		}
		// Cleared on exit; start supplies a listener again when it creates the next thread.
		listener = null;
	}
}
