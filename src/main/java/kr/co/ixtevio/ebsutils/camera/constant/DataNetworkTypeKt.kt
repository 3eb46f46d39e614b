/*
 * Converts a nullable DataNetworkType to DownloadManager network flags or a Boolean, and back.
 * Null and NONE act like WIFI, so only ALL allows mobile data.
 */
@file:JvmName("DataNetworkTypeKt")

package kr.co.ixtevio.ebsutils.camera.constant

import android.app.DownloadManager

fun DataNetworkType?.getOfDownloadManagerAllowedNetworkTypes() =
    if ((this ?: DataNetworkType.NONE) == DataNetworkType.ALL) (DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI) else DownloadManager.Request.NETWORK_WIFI

fun DataNetworkType?.getOfBoolean() = this == DataNetworkType.ALL

fun Boolean?.getOfDataNetworkType() =
    if ((this ?: false)) DataNetworkType.ALL else DataNetworkType.WIFI
