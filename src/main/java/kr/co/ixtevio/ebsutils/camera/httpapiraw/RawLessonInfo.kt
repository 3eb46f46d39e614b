/*
 * Moshi-parsed response holding one LessonInfo record, with dataExists defaulting to "Y" and
 * result_set to null.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawLessonInfo(
    override val resultCd: String?,
    override val dataExists: String = "Y",
    override val result_set: LessonInfo? = null
) : BaseRecordObjectRaw<LessonInfo>
