package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

// BaseDataExistsRaw 예

@JsonClass(generateAdapter = true)
data class BaseDataExistsRawData(
  override val resultCd: String?,
  override val dataExists: String?
): BaseDataExistsRaw
