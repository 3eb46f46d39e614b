/*
 * Moshi-parsed response mapping the JSON key sbjtapplyId onto applyId, which becomes an empty
 * string if absent.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawSubjectApply(
    override val resultCd: String?,
    @Json(name = "sbjtapplyId") val applyId: String = "",
) : BaseRaw
