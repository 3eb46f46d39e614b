/*
 * Moshi-parsed response holding one LectureInfoMp3 record; a missing dataExists reads as "Y" and a
 * missing result_set reads as null.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawLectureInfoMp3(
    override val resultCd: String?,
    override val dataExists: String = "Y",
    override val result_set: LectureInfoMp3? = null
) : BaseRecordObjectRaw<LectureInfoMp3>
