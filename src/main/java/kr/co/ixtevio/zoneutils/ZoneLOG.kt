/*
 * A compile-time constant, copied into each place that uses it.
 */
package kr.co.ixtevio.zoneutils

/**
 * The log tag of the zoneutils classes.
 */
object ZoneLOG {
    const val TAG = "ZoneUtils"
}
