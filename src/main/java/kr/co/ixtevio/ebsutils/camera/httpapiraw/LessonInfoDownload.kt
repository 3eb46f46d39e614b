/*
 * Holds a lesson record shaped like LessonInfo, but it reads downMedGbn and downloadUrl instead of
 * playMedGbn and playUrl. The other keys and their defaults are the same.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRecordType

/**
 * quality and downloadUrl are nullable with null defaults, so a record without them still parses
 * and code reading downloadUrl must handle null. The non-null strings still reject an explicit
 * JSON null.
 */
@JsonClass(generateAdapter = true)
data class LessonInfoDownload(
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

    @Json(name = "downMedGbn")
    val quality : String? = null,

    @Json(name = "downloadUrl")
    val downloadUrl : String? = null,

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
