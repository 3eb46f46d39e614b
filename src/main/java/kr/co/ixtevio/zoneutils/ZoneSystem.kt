/*
 * Static helpers grouped in a companion object, with no instance state. They cover a millisecond
 * clock, string settings kept in one private SharedPreferences file named by PREF_NAME_IXTEVIO, a
 * dotted version comparison, queries to PackageManager and ActivityManager, and a read of the
 * auto-rotate system setting. readINI, writeINI and removeINI fetch the same preferences file on
 * every call, so a value written by one is seen by the others. The other helpers are independent
 * of each other and can be called in any order.
 */
package kr.co.ixtevio.zoneutils

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.ActivityManager.RunningServiceInfo
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log

class ZoneSystem{

    companion object{

        const val PREF_NAME_IXTEVIO = "IXTEVIO"

        /**
         * Wall-clock milliseconds since the epoch, not a monotonic tick, so the value jumps if the
         * device clock is changed.
         */
        fun getTickCount():Long {
            return System.currentTimeMillis()
        }

        /**
         * Returns sDef when sKey has never been written or has been removed.
         */
        fun readINI(context: Context, sKey: String, sDef: String): String {
            var prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME_IXTEVIO, Context.MODE_PRIVATE)
            return prefs.getString(sKey, sDef).toString()
        }
        fun writeINI(context: Context, sKey: String, sVal: String){
            var prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME_IXTEVIO, Context.MODE_PRIVATE)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following readINI already sees sVal.
            prefs.edit().putString(sKey, sVal).apply()
        }
        fun removeINI(context: Context, sKey: String){
            var prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME_IXTEVIO, Context.MODE_PRIVATE)
            prefs.edit().remove(sKey).apply()
        }

        /**
         * Returns true when sCurVer is equal to or newer than sReqVer, comparing numeric segments
         * left to right. Commas count as dots, so "1,4" reads as "1.4". A non-numeric segment
         * makes toInt throw NumberFormatException.
         */
        fun checkVersion( sReqVer:String, sCurVer:String ):Boolean
        {
            // 예제 : 5.2.1 --> 10.2.0
            val sReqVerTmp = sReqVer.replace(",", ".")
            val sCurVerTmp = sCurVer.replace(",", ".")

            var tok1 = sReqVerTmp.split(".").toTypedArray()
            var tok2 = sCurVerTmp.split(".").toTypedArray()

            var  Reqtok = ArrayList<Int>()
            var  Curtok = ArrayList<Int>()
            var  imax = 0
            // imax is the longer segment count; both lists are filled through index imax
            // inclusive, and missing segments become 0.
            if( tok1.size > tok2.size ) imax = tok1.size else imax = tok2.size

            // Trace for "1.4" against "1.3.9": Reqtok becomes [1,4,0,0] and Curtok [1,3,9,0].
            // Index 0 ties, and at index 1 the check 4 > 3 returns false.
            for( k in 0..imax) {
                if( k < tok1.size ) Reqtok.add( tok1[k].toInt() ) else Reqtok.add( 0 )
                if( k < tok2.size ) Curtok.add( tok2[k].toInt() ) else Curtok.add( 0 )

                if( k == imax ) break
            }
            for( k in 0..imax) {
                if( Reqtok[k]!! < Curtok[k]!! ) return true
                if( Reqtok[k]!! > Curtok[k]!! ) return false
                if( k == imax ) break
            }

            // All segments matched, e.g. "2.0" against "2.0.0" pads to [2,0,0,0] on both sides.
            return  true // 같다.
        }

        fun installedPackagesList(applicationContext:Context):List<PackageInfo>
        {
            val packageManager = applicationContext.packageManager
            // Flag 0 asks for no extra package details; the list is returned exactly as
            // PackageManager gives it.
            val packageList = packageManager.getInstalledPackages(0)

            for (pi in packageList) {
                // Per-package logging only runs on API 24+, where ApplicationInfo.minSdkVersion
                // exists.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  ) {
                    Log.d(
                        "installedPackagesList", "packageName: ${pi.packageName}, versionName: ${pi.versionName}, " +
                                "lastUpdateTime: ${pi.lastUpdateTime}, targetSdk: ${pi.applicationInfo.targetSdkVersion}, " +
                                "minSdk: ${pi.applicationInfo.minSdkVersion}, sourceDir: ${pi.applicationInfo.sourceDir}, " +
                                "uid: ${pi.applicationInfo.uid}, label: ${pi.applicationInfo.loadLabel(packageManager)}"
                    )
                }
            }
            return packageList;
        }

        fun serviceList(activity: Activity):List<RunningServiceInfo>
        {
            val activityManager = activity.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Asks for at most 50 running services.
            val services = activityManager.getRunningServices(50)
            return services;
        }

        fun processList(activity: Activity):List<RunningAppProcessInfo>
        {
            val activityManager = activity.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return activityManager.runningAppProcesses
        }

        fun getApplicationNameFromActivity(activity: Activity): String {
            val packageManager = activity.applicationContext.packageManager
            var applicationInfo: ApplicationInfo?
            applicationInfo = try {
                packageManager.getApplicationInfo(activity.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // Falls back to "(unknown)" when the own package cannot be looked up.
            return (if (applicationInfo != null) packageManager.getApplicationLabel(applicationInfo) else "(unknown)") as String
        }

        /**
         * Linear scan of the running app processes; returns "" when no process has this pid.
         */
        fun getAppNameByPID(context: Context, pid: Int): String {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (processInfo in activityManager.runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
            return ""
        }

        fun isSystemPackage( pkgInfo:PackageInfo):Boolean
        {
            // A package counts as a system package when the FLAG_SYSTEM bit is set in its
            // application flags.
            return (pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        }

        /**
         * True only when the ACCELEROMETER_ROTATION setting is 1 (auto-rotate on); a missing
         * setting reads as 0, and any exception leaves the result false.
         */
        fun isAccelerometerRotation(context:Context):Boolean{
            var bret = false
            try{
                var rotationOn = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
                bret = rotationOn
            }  catch (e:java.lang.Exception) {
                e.printStackTrace()
            }
            return bret
        }
    }

}
