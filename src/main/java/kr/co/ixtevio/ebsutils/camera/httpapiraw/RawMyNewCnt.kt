/*
 * Moshi-parsed response with a result code and a nullable newCnt count.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawMyNewCnt(
    override val resultCd: String?,
    val newCnt: Int?,
) : BaseRaw
