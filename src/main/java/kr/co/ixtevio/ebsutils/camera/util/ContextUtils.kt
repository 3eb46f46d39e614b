/*
 * Wraps activity launches so that each call first asks the package manager whether any activity
 * resolves the intent, and reports the outcome as a Boolean instead of throwing. The overloads
 * that take a class or an action build the intent, add the no-animation flag, let the caller's
 * consumer adjust it last, and then hand it to one of the two Intent-taking methods.
 * openSystemAlarm works on its own: it picks a notification settings screen by platform level and
 * launches it without that resolve check.
 */
package kr.co.ixtevio.ebsutils.camera.util

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

class ContextUtils {

    companion object {
        /**
         * Returns true only when at least one activity resolves the intent and the launch does not
         * throw ActivityNotFoundException. An empty query result or that exception both give
         * false, while other exceptions from startActivity propagate.
         */
        fun startActivity(context: Context, intent: Intent): Boolean {
            val resolveInfoList = context.packageManager.queryIntentActivities(intent, 0)
            if (resolveInfoList.isNotEmpty()) {
                try {
                    context.startActivity(intent)
                    return true
                } catch (ex: ActivityNotFoundException) {
                }
            }
            return false
        }

        fun startActivity(
            activity: Activity,
            klass: Class<out Activity>,
            consumer: (Intent) -> Unit = {},
        ): Boolean {
            val intent = Intent(activity, klass).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // The consumer runs after the flag is added, so it can add extras or further flags
                // to the same intent that is then launched.
                consumer(this)
            }
            // Delegates to the resolve-checked Context overload, so a class that cannot be
            // resolved yields false.
            return startActivity(activity as Context, intent)
        }

        fun startActivity(
            activity: Activity,
            action: String,
            requestCode: Int = 0,
            consumer: (Intent) -> Unit = {},
        ): Boolean {
            val intent = Intent(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                consumer(this)
            }

            // Only a positive requestCode expects a result. The default of 0, or any negative
            // value, takes the plain launch: 0 goes to startActivity, while 5 goes to
            // startActivityForResult with 5.
            return if (requestCode > 0) {
                startActivityForResult(activity, intent, requestCode)
            } else {
                startActivity(activity as Context, intent)
            }
        }

        /**
         * Like the action overload but with a data Uri on the intent, and this one never requests
         * a result.
         */
        fun startActivity(
            activity: Activity,
            action: String,
            uri: Uri,
            consumer: (Intent) -> Unit = {},
        ): Boolean {
            val intent = Intent(action, uri).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                consumer(this)
            }
            return startActivity(activity as Context, intent)
        }

        /**
         * Same resolve-then-launch contract as the Context overload, but the outcome is delivered
         * to the activity's onActivityResult under requestCode.
         */
        fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int): Boolean {
            val resolveInfoList = activity.packageManager.queryIntentActivities(intent, 0)
            if (resolveInfoList.isNotEmpty()) {
                try {
                    activity.startActivityForResult(intent, requestCode)
                    return true
                } catch (ex: ActivityNotFoundException) {
                }
            }
            return false
        }

        fun startActivityForResult(
            activity: Activity,
            klass: Class<out Activity>,
            requestCode: Int,
            consumer: (Intent) -> Unit = {},
        ): Boolean {
            val intent = Intent(activity, klass).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                consumer(this)
            }
            return startActivityForResult(activity, intent, requestCode)
        }

        fun startActivityForResult(
            activity: Activity,
            action: String,
            requestCode: Int,
            consumer: (Intent) -> Unit = {},
        ): Boolean {
            val intent = Intent(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                consumer(this)
            }
            return startActivityForResult(activity, intent, requestCode)
        }

        /**
         *
         * 앱의 설정 알림 화면으로 이동
         */
        fun openSystemAlarm(activity: Activity, channelId: String? = null) {
            val intent = Intent()
            val manager = NotificationManagerCompat.from(activity)
            // True only when app notifications are enabled, a channelId is given, the platform is
            // O or later and that channel exists. Then the channel settings screen is opened,
            // otherwise the app-level one.
            val isEnabledChannel =
                if (manager.areNotificationsEnabled() && channelId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationManager =
                        activity.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    val channel = notificationManager?.getNotificationChannel(channelId)
                    channel != null
                } else {
                    false
                }

            when {
                // Only this branch adds FLAG_ACTIVITY_NEW_TASK; the lower levels launch into the
                // caller's task.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    intent.apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (isEnabledChannel) {
                            action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                            putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                        } else {
                            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        }
                        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    }
                }
                // Same channel-or-app choice as the P branch, without the new-task flag.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.apply {
                        if (isEnabledChannel) {
                            action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                            putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                        } else {
                            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        }
                        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    }
                }
                // isEnabledChannel is always false below O, so from here down only the app-level
                // screen is used.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 -> {
                    intent.apply {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    }
                }
                else -> {
                    intent.apply {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        // Below N_MR1 the package name and uid go in under plain string keys
                        // instead of Settings.EXTRA_APP_PACKAGE.
                        putExtra("app_package", activity.packageName)
                        putExtra("app_uid", activity.applicationInfo.uid)
                    }
                }
            }

            // Launched directly without the resolve check, so if no settings screen matches,
            // ActivityNotFoundException propagates to the caller.
            activity.startActivity(intent)
        }
    }
}
