package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRecordType

// 책갈피조회 Bookmark

@JsonClass(generateAdapter = true)
data class Bookmark(
        @Json(name = "bkmkOrdr") val order: String = "", // 책갈피 순서
        @Json(name = "bkmkTime") val time: String = "" // 책갈피 시간
): BaseRecordRawType, BaseRecordType
