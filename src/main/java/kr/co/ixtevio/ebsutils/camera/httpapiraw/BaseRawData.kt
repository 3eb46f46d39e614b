package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

// BaseRaw 예

@JsonClass(generateAdapter = true)
data class BaseRawData(
  override val resultCd: String?
): BaseRaw
