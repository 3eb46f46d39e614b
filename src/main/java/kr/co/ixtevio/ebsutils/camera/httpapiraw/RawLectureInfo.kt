/*
 * Single LectureInfo response; when keys are absent, dataExists becomes "Y" and result_set null.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawLectureInfo(
    override val resultCd : String?,
    override val dataExists : String = "Y",
    override val result_set: LectureInfo? = null
) : BaseRecordObjectRaw<LectureInfo>
