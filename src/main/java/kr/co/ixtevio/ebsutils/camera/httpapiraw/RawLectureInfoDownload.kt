/*
 * Moshi-parsed response holding one LectureInfoDownload record, with dataExists defaulting to "Y"
 * and result_set to null when absent.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawLectureInfoDownload(
    override val resultCd: String?,
    override val dataExists: String = "Y",
    override val result_set: LectureInfoDownload? = null
) : BaseRecordObjectRaw<LectureInfoDownload>
