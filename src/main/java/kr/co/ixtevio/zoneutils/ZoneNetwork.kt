/*
 * Exposes the system wall-clock time in milliseconds through a companion-object helper.
 */
package kr.co.ixtevio.zoneutils

class ZoneNetwork {

    companion object {
        // Returns the current time in milliseconds since the epoch.
        fun getTickCount(): Long {
            return System.currentTimeMillis()
        }
    }
}
