/*
 * One app-version record; every field is nullable, so missing keys decode as null.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawAppVersionRecord(
    val appVer: String?,
    val downUrl: String?,
    val necsYn: String?
) : BaseRecordRawType
