/*
 * Bookmark response: JSON key bmkList fills bookmarkList, which stays null when that key is
 * missing.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawBookmark(
    override val resultCd : String?,
    @Json(name = "bmkList")
    val bookmarkList: List<Bookmark>? = null
) : BaseRaw
