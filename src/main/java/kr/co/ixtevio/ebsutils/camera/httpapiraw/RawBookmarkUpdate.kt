/*
 * Bookmark-update response mapping sbjtId, sbjtapplyId and lessonId to non-null strings that
 * default to empty when the keys are omitted; resultCd and bookmarkList default to null.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawBookmarkUpdate(
    override val resultCd: String? = null,
    @Json(name = "sbjtId")
    val subjectId: String = "",
    @Json(name = "sbjtapplyId")
    val applyId: String = "",
    @Json(name = "lessonId")
    val lessonId: String = "",
    @Json(name = "bmkList")
    val bookmarkList: List<Bookmark>? = null
) : BaseRaw
