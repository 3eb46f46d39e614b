/*
 * Holds one lesson record decoded by Moshi. Server keys such as studyTime and lastPosition are
 * renamed to Kotlin properties, and every scalar is kept as a string.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRecordType

/**
 * Missing keys take the Kotlin defaults, so a record without indexList gets an empty list. An
 * explicit JSON null for a non-null field such as lessonName makes the generated adapter throw.
 */
@JsonClass(generateAdapter = true)
data class LessonInfo(
    @Json(name = "lessonId")
    val id : String = "",

    @Json(name = "lessonIndex")
    val index : String? = null,

    @Json(name = "lessonName")
    val title : String = "",

    @Json(name = "lessonType")
    val type : String = "",

    @Json(name = "otYn")
    val otYn : String = "",

    @Json(name = "playMedGbn")
    val quality : String? = null,

    @Json(name = "playUrl")
    val playUrl : String? = null,

    @Json(name = "captionUrl")
    val captionUrl : String? = null,

    @Json(name = "duration")
    val duration : String? = null,

    @Json(name = "studyTime")
    val totalPlayTime : String? = null,

    @Json(name = "lastPosition")
    val latestPosition : String? = null,

    @Json(name = "creDate")
    val creDate : String? = null,

    @Json(name = "indexList")
    val indexList : List<IndexInfo> = emptyList(),

) : BaseRecordRawType, BaseRecordType
