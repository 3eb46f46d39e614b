/*
 * Tells a Listener about external display changes from two sources, each gated by a PlayerSettings
 * flag. The first is MediaRouter presentation-display changes on the live-video route; the second
 * is HDMI plug broadcasts received through the base receiver. The static start creates and starts
 * a receiver. The static stop unregisters both sources and clears the listener. The media-router
 * flag is read both here and in start, so the callback is registered only if the flag was on at
 * both moments.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

public class DisplayCastReceiver extends DogBroadcastReceiver {

	private Listener listener;
		
	public static DisplayCastReceiver start(Context context, Listener listener){
		DisplayCastReceiver d = new DisplayCastReceiver(context);
		d.start(listener);
		return d;
	}
	
	/**
	 * Returns null in both branches; callers assign the result to drop their reference, because d
	 * = null only clears the local copy.
	 */
	public static DisplayCastReceiver stop(DisplayCastReceiver d) {
		if(d != null){
			d.stop();
			d = null;
		}
		return d;
	}
	 
	public DisplayCastReceiver(Context context){
		super(context);
		if(PlayerSettings.instance().getUseMediaRounter()){
			mediaRouterCallback = new MediaRouter.SimpleCallback() {
				
				@Override
				public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
					onRoutePresentationDisplayChangedOfMediaRouter(router, info);
				}
			};
		}
	}
	
	private MediaRouter mediaRouter;
	private MediaRouter.SimpleCallback mediaRouterCallback;

	/**
	 * False before start, or when media routing is off; otherwise true when the selected
	 * live-video route has a presentation display.
	 */
	public synchronized boolean isConnectedDisplayCast() {
		if(!PlayerSettings.instance().getUseMediaRounter() || mediaRouter == null) return false;
		return (mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO).getPresentationDisplay() != null);
	}

	private synchronized void onRoutePresentationDisplayChangedOfMediaRouter(MediaRouter router, MediaRouter.RouteInfo info) {
		boolean connected1 = (info.getPresentationDisplay() != null);
		if(listener != null) listener.onChangePresentationDisplay(connected1);
	}

	public synchronized void start(Listener listener){
		this.listener = listener;

		if(PlayerSettings.instance().getUseMediaRounter() && mediaRouterCallback != null){
			mediaRouter = (MediaRouter) this.context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
			mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mediaRouterCallback);
		}

		if(PlayerSettings.instance().getUseHDMIReceiver()){
			this.start(DogBroadcastReceiver.getHDMIIntent());
		}
	}

	@Override
	public synchronized void stop(){
		// Calls super.stop only when the HDMI flag is on, matching the condition under which start
		// registered it.
		if(PlayerSettings.instance().getUseHDMIReceiver()){
			super.stop();
		}

		if(mediaRouter != null && mediaRouterCallback != null){
			mediaRouter.removeCallback(mediaRouterCallback);	
		}
		listener = null;
	}
	
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		if(intent != null){
			String action = intent.getAction();
			// Accepts either HDMI action; a missing "state" extra counts as disconnected.
			if (StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED") || StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT") ) {
				if(listener != null) listener.onChangeHDMI(intent.getBooleanExtra("state", false));	
			}
		}
	}
	
	public interface Listener {
		public abstract void onChangePresentationDisplay(boolean connected);
		public abstract void onChangeHDMI(boolean connected);
	}
	
}
