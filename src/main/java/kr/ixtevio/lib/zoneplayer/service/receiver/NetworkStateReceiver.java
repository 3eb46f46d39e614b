/*
 * Registers through the base receiver for the intent from getNetworkStateReceiverIntent. On each
 * connectivity change it reports the active network info, then whether that network is Wi-Fi.
 * Static start creates and starts a receiver; static stop stops it and always returns null.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends DogBroadcastReceiver {

	private Listener listener;
		
	public static NetworkStateReceiver start(Context context, Listener listener){
		NetworkStateReceiver d = new NetworkStateReceiver(context);
		d.start(listener);
		return d;
	}
	
	public static NetworkStateReceiver stop(NetworkStateReceiver d) {
		if(d != null){
			d.stop();
			d = null;
		}
		return d;
	}
	 
	public NetworkStateReceiver(Context context){
		super(context);
	}

	public synchronized void start(Listener listener){
		this.listener = listener;	
		this.start(getNetworkStateReceiverIntent());
	}

	@Override
	public synchronized void stop(){
		// The listener is cleared before unregistering, so a broadcast that arrives in between is
		// ignored by the null check in onReceive.
		listener = null;
		super.stop();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(listener == null) return;
		if(intent == null) return;
		final String action = intent.getAction();
		if(action == null) return;

		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = null;
			if(cm != null){
				activeNetInfo = cm.getActiveNetworkInfo();
			}
			
			// Called even when there is no active network, with null, so the listener learns of a
			// disconnect. onChangeNetworkState is skipped in that case.
			listener.onChangeNetInfo(activeNetInfo);			
			if(activeNetInfo == null) return;
			if(activeNetInfo.getTypeName() != null){
				// A case-sensitive match on the type name "WIFI"; any other type name reports
				// false.
				boolean isWifi = activeNetInfo.getTypeName().equals("WIFI");
				listener.onChangeNetworkState(isWifi);
			}
		}
	}
	
	public interface Listener {
		public abstract void onChangeNetInfo(NetworkInfo info);
		public abstract void onChangeNetworkState(boolean isWifi);
	}	
}
