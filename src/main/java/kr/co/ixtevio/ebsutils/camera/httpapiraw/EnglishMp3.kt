/*
 * Describes one English MP3 record decoded by Moshi's generated adapter. Its JSON keys are renamed
 * to readable properties, and it can be used as both record types.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRecordType

/**
 * Absent JSON keys take the defaults below, so a record without indexId gets id 0.
 */
@JsonClass(generateAdapter = true)
data class EnglishMp3(
        @Json(name = "indexId") val id: Int = 0,
        @Json(name = "contentTitle") val contentTitle: String? = null, // 과정명
        @Json(name = "page_seq") val pageSequence: String? = null,
        @Json(name = "ques_seq") val questionSequence: String? = null,
        @Json(name = "org_prt_cd") val printCode: String = "",
        @Json(name = "mp3_strm_url") val downloadUrl: String? = null, // mp3 stream URL
        @Json(name = "dtm") val registryDate: String? = null // record Date
): BaseRecordRawType, BaseRecordType
