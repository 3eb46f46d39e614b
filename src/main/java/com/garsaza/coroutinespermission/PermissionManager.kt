/*
 * Returns at once when every permission is already held. Otherwise it registers a launcher under a
 * key built from requestId and suspends until the system dialog answers. It then splits the
 * refused permissions into those that can be asked for again and those the system will no longer
 * ask about. The launcher callback resumes the waiting coroutine with the answer map.
 */
package com.garsaza.coroutinespermission

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.garsaza.common.model.PermissionResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks the user for permissions and suspends until the answer: granted, denied (the user may be
 * asked again) or denied permanently (the system will not ask again).
 */
object PermissionManager {

    suspend fun requestPermissions(activity: AppCompatActivity, requestId: Int, vararg permissions: String): PermissionResult {
        // With an empty permission list all() is true, so the result is granted without any
        // dialog.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return PermissionResult.PermissionGranted(requestId)
        }
        val answer = suspendCancellableCoroutine<Map<String, Boolean>> { continuation ->
            val launcher = activity.activityResultRegistry.register("permissions#$requestId",
                ActivityResultContracts.RequestMultiplePermissions()) { continuation.resume(it) }
            // If the waiting coroutine is cancelled, the launcher is taken out of the activity's
            // registry.
            continuation.invokeOnCancellation { launcher.unregister() }
            launcher.launch(arrayOf(*permissions))
        }
        // A permission missing from the answer map counts as denied, as does an explicit false.
        val denied = permissions.filter { answer[it] != true }
        val permanently = denied.filter { !activity.shouldShowRequestPermissionRationale(it) }
        return when {
            denied.isEmpty() -> PermissionResult.PermissionGranted(requestId)
            // Any permanent refusal outranks a plain one: if camera and microphone are both
            // refused and only microphone has no rationale left, the result is DeniedPermanently
            // listing microphone alone.
            permanently.isNotEmpty() -> PermissionResult.PermissionDeniedPermanently(requestId, permanently)
            else -> PermissionResult.PermissionDenied(requestId, denied)
        }
    }
}
