/*
 * Callback interface that receives an Intent passed in from outside.
 */
package kr.co.ixtevio.ebsutils.camera

import android.content.Intent

interface OnExternalIntentListener {
    fun onExternalIntent(intent: Intent)
}
