/*
 * Immutable data classes whose equality compares every field; items may be null.
 */
package kr.co.ixtevio.zoneutils

/**
 * The guard list the server serves and the app caches: its version and the packages to watch for.
 */
data class ZoneGuardItems(
    val version: String,
    val items: List<ZoneGuardItem>?
)

data class ZoneGuardItem(
    val os: String,
    val mode: String,
    val name: String,
    val title: String
)
