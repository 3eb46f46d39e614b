/*
 * Delete-app-info response carrying only a nullable result code.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawDeleteAppInfo (
    override val resultCd: String?,
) : BaseRaw
