package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 통합목차조회 indexInfo

@JsonClass(generateAdapter = true)
data class IndexInfo(
        @Json(name = "indexId") val indexId: String, // 목차ID
        @Json(name = "title") val title: String = "", // 목차명
        @Json(name = "viewTime") val position: String = "" // 목차시간 / 0:00:000
): BaseRecordRawType
