/*
 * Holds one callback, replaced by each set call, and runs it for broadcasts whose boolean "state"
 * extra is true.
 */
package kr.co.ixtevio.zoneutils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Calls back when an HDMI display is plugged in (the broadcast's "state" is true).
 */
class HDMIPluggedReceiver : BroadcastReceiver() {
    private var callback: (() -> Unit)? = null

    fun set_OnHDMIPluggedReceiver(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra reads as false, so such broadcasts do nothing; with no callback set
        // nothing happens either.
        if (intent.getBooleanExtra("state", false)) {
            callback?.invoke()
        }
    }
}
