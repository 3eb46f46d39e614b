/*
 * Holds a lesson record that pairs an id and title with its list of EnglishMp3 entries.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRecordType

/**
 * The JSON key grp fills orderIndex, which stays a nullable string, and a missing mp3List parses
 * as an empty list.
 */
@JsonClass(generateAdapter = true)
data class LessonInfoMp3(
    @Json(name = "lessonId")
    val id : String = "",

    @Json(name = "grp")
    val orderIndex : String? = null,

    @Json(name = "title")
    val title : String = "",

    @Json(name = "mp3List")
    val mp3List : List<EnglishMp3> = emptyList(),

    ) : BaseRecordRawType, BaseRecordType
