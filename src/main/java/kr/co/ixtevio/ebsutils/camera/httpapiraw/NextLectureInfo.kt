/*
 * Moshi-generated adapter maps the server's sbjt-prefixed JSON keys onto readable property names;
 * all fields are nullable, so missing keys decode as null.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NextLectureInfo(
    @Json(name = "sbjtId")
    val id : String?,
    @Json(name = "sbjtName")
    val title : String?,
    @Json(name = "sbjtImage")
    val imageUrl : String?,
    @Json(name = "sbjtapplyId")
    val applyId: String?,
    @Json(name = "sbjtType")
    val type: String?
) : BaseRecordRawType
