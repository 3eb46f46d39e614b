/*
 * Moshi-parsed response holding a result code and a nullable success string.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawPing(
    override val resultCd: String?,
    val success: String?,
) : BaseRaw
