/*
 * Holds an app-version response; result_set defaults to an empty list when the JSON omits it.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawAppVersion(
    override val resultCd : String?,
    override val dataExists : String?,
    override val result_set: List<RawAppVersionRecord> = listOf(),
) : BaseRecordListRaw<RawAppVersionRecord>
