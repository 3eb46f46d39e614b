/*
 * Debug setup hooks: init plants a Timber debug tree and reports any failure through
 * Constant.logException, init2 turns on WebView remote debugging for the whole process, and init3
 * accepts any value and does nothing.
 */
package kr.co.ixtevio.ebsutils.camera.debug

import android.content.Context
import android.webkit.WebView

import kr.co.ixtevio.ebsutils.camera.constant.Constant

import timber.log.Timber

object Dbg {
    fun init(context: Context) { // Timber Debug
        try {
            Timber.plant(Timber.DebugTree())
        } catch(e: Exception) {
            Constant.logException("whenDebugMode", e)
        }
    }
    fun init2() { // WebView Debug Mode ON
        WebView.setWebContentsDebuggingEnabled(true)
    }
    fun init3(any: Any) { // no-op
    }
}
