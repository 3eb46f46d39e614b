package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRecordType

/***************************************************
 * 1차 도메인에서 호출하는 Mp3 다운로드 가능한 강좌목록(원본)
 *
 * <p>{@link BaseRecordType}</p>
 * <p>{@link BaseRecordRawType}</p>
 *
 * @property id            강좌 아이디
 * @property title         강좌 명
 * @property type          강좌 타입
 * @property lessonList    레슨 리스트
 ***************************************************/
@JsonClass(generateAdapter = true)
data class LectureInfoMp3(

        @Json(name = "sbjtId")
        val id: String = "",

        @Json(name = "sbjtName")
        val title: String = "",

        @Json(name = "iem_ds")
        val type: String? = "",

        @Json(name = "lessonList")
        val lessonList: List<LessonInfoMp3> = emptyList()

) : BaseRecordRawType, BaseRecordType
