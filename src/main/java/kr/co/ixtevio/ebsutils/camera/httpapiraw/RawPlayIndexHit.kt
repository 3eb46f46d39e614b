/*
 * Moshi-parsed response that holds just the nullable resultCd result code.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawPlayIndexHit(
    override val resultCd: String?,
) : BaseRaw
