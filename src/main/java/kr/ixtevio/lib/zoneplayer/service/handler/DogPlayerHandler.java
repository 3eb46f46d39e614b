/*
 * Wraps a private WeakHandler subclass so callers send, schedule and remove player messages by
 * HandlerType instead of raw ints. The enum-taking methods pass the enum's int value on; when a
 * message is handled, the int is mapped back through HandlerTypeNames.getHandler and handed with
 * the message and the handler itself to the listener given at construction.
 */
package kr.ixtevio.lib.zoneplayer.service.handler;

import android.os.Message;

import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

/**
 * 플레이어 핸들러
 *
 */
public class DogPlayerHandler {

	/**
	 * Created with this wrapper as its owner, so handleMessage can reach the listener through
	 * getOwner.
	 */
	private PrivateHandler handler = new PrivateHandler(this);
	private DogPlayerHandlerListener dogPlayerHandlerListener;

	public DogPlayerHandler(DogPlayerHandlerListener dogPlayerHandlerListener) {
		this.dogPlayerHandlerListener = dogPlayerHandlerListener;
	}

	public boolean sendEmptyMessage(HandlerType what) {
		return handler.sendEmptyMessage(what.getValue());
	}

	public boolean post(Runnable action) {
		return handler.post(action);
	}

	public Message obtainMessage(HandlerType what) {
		return handler.obtainMessage(what.getValue());
	}

	public void removeMessages(HandlerType what) {
		handler.removeMessages(what.getValue());
	}

	public boolean sendMessageDelayed(Message msg, int delayMillis) {
		return handler.sendMessageDelayed(msg, delayMillis);
	}

	public boolean sendEmptyMessageDelayed(HandlerType what, long delayMillis) {
		return handler.sendEmptyMessageDelayed(what.getValue(), delayMillis);
	}

	private class PrivateHandler extends WeakHandler<DogPlayerHandler>{
		PrivateHandler(DogPlayerHandler paperCompat) {
			super(paperCompat);
		}
		@Override
		public void handleMessage(Message msg) {
			DogPlayerHandler paperCompat = (kr.ixtevio.lib.zoneplayer.service.handler.DogPlayerHandler) getOwner();
			// An int with no matching constant comes back as ENDED_HANDLERTYPENAMES rather than
			// null, so the listener always receives a non-null key.
			HandlerType key = HandlerTypeNames.getHandler(msg.what);
			// With no listener, handled messages are dropped silently.
			if(paperCompat.dogPlayerHandlerListener != null) {
				paperCompat.dogPlayerHandlerListener.handleMessage(key, msg, this);
			}
		}
	};

	public interface DogPlayerHandlerListener {
		public void handleMessage(HandlerType key, Message msg, WeakHandler reference);
	}
}
