/*
 * Moshi-parsed response carrying a result code and the conditionYn flag, each null when its key is
 * absent.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawLectureTestCheck(
    override val resultCd: String?,
    @Json(name = "conditionYn") val conditionYn: String?,
) : BaseRaw
