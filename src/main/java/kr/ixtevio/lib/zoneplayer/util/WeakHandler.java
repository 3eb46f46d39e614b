/*
 * Base for handlers that reach their owner only through a weak reference; a subclass calls
 * getOwner when it handles a message and skips the work if that returns null.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler on the creating thread's looper that holds its owner weakly, so a pending message does
 * not keep the owner alive; getOwner returns null once the owner is gone.
 */
public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		this.owner = new WeakReference<>(owner);
	}

	public T getOwner() {
		return owner.get();
	}
}
