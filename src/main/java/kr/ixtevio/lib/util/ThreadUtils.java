/*
 * Routes Runnables to one of three shared targets: the Android main thread through a Handler on
 * the main Looper, a five-thread scheduled pool, and a one-thread scheduled pool. The static
 * methods only forward to these singletons, which are created when the class loads. Each call
 * returns the handler it used, so calls can be chained. waitMain adds a blocking round trip to the
 * main thread.
 */
package kr.ixtevio.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 스래드 핸들러
 *
 */
public class ThreadUtils {
	/**
	 * Common interface of the three targets; every implementation ignores a null Runnable and
	 * returns itself.
	 */
	public interface ThreadHandler {
		ThreadHandler post(Runnable runnable);

		ThreadHandler postDelayed(Runnable runnable, long delay);

		ThreadHandler remove(Runnable runnable);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static final MainThread mainThread = new MainThread();
	/**
	 * Up to five tasks may run at once, so parallel tasks have no order among themselves.
	 */
	private static final BackgroundThread parallelThread = new BackgroundThread(5);
	/**
	 * A single worker thread runs serial tasks one after another.
	 */
	private static final BackgroundThread serialThread = new BackgroundThread(1);

	public static ThreadHandler main() {
		return mainThread;
	}

	public static ThreadHandler mainPost(Runnable runnable) {
		return mainThread.post(runnable);
	}

	public static ThreadHandler mainDelayed(Runnable runnable, long delay) {
		return mainThread.postDelayed(runnable, delay);
	}

	public static ThreadHandler mainRemove(Runnable runnable) {
		return mainThread.remove(runnable);
	}

	public static ThreadHandler backPost(Runnable runnable) {
		return parallelThread.post(runnable);
	}

	public static ThreadHandler backDelayed(Runnable runnable, long delay) {
		return parallelThread.postDelayed(runnable, delay);
	}

	public static ThreadHandler backRemove(Runnable runnable) {
		return parallelThread.remove(runnable);
	}

	public static ThreadHandler serialPost(Runnable runnable) {
		return serialThread.post(runnable);
	}

	public static ThreadHandler serialDelayed(Runnable runnable, long delay) {
		return serialThread.postDelayed(runnable, delay);
	}

	public static ThreadHandler serialRemove(Runnable runnable) {
		return serialThread.remove(runnable);
	}

	/**
	 * Blocks the calling thread until the runnable has run on the main thread. If it is called
	 * from the main thread itself, it waits forever, because the posted task can only run after
	 * await returns.
	 */
	public static void waitMain(Runnable runnable) {
		CountDownLatch latch = new CountDownLatch(1);
		mainPost(() -> {
			try {
				runnable.run();
			} finally {
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			// An interrupt while waiting is rethrown unchecked, and the posted runnable may still
			// run later.
			throw new RuntimeException(e);
		}
	}

	private static class MainThread implements ThreadHandler {
		@Override
		public ThreadHandler post(Runnable runnable) {
			if (runnable != null) {
				mainHandler.post(runnable);
			}
			return this;
		}

		@Override
		public ThreadHandler postDelayed(Runnable runnable, long delay) {
			if (runnable != null) {
				mainHandler.postDelayed(runnable, delay);
			}
			return this;
		}

		@Override
		public ThreadHandler remove(Runnable runnable) {
			if (runnable != null) {
				// Removes only pending posts of this same Runnable instance.
				mainHandler.removeCallbacks(runnable);
			}
			return this;
		}
	}

	private static class BackgroundThread implements ThreadHandler {
		private final ScheduledThreadPoolExecutor executor;

		private BackgroundThread(int threadSize) {
			executor = new ScheduledThreadPoolExecutor(threadSize);
			// Core and maximum size are equal, so the pool keeps threadSize threads.
			executor.setKeepAliveTime(365, TimeUnit.DAYS);
			executor.setCorePoolSize(threadSize);
			executor.setMaximumPoolSize(threadSize);
		}

		@Override
		public ThreadHandler post(Runnable runnable) {
			if (runnable != null) {
				executor.execute(runnable);
			}
			return this;
		}

		@Override
		public ThreadHandler postDelayed(Runnable runnable, long delay) {
			if (runnable != null) {
				executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
			}
			return this;
		}

		@Override
		public ThreadHandler remove(Runnable runnable) {
			if (runnable != null) {
				executor.remove(runnable);
			}
			return this;
		}
	}
}
