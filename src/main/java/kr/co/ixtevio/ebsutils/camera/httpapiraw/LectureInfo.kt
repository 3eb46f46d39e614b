package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRecordType

/***************************************************
 * 1차 도메인에서 호출하는 강좌목록(원본)
 *
 * <p>{@link BaseRecordType}</p>
 * <p>{@link BaseRecordRawType}</p>
 *
 * @property id             강좌 아이디
 * @property title          강좌 명
 * @property imageUrl       강좌 이미지 URL
 * @property applyId        강좌
 * @property lessonList     레슨 정보
 * @property nextLectureInfo 다음 추천 강좌
 ***************************************************/
@JsonClass(generateAdapter = true)
data class LectureInfo(

        @Json(name = "sbjtId")
        val id: String = "",

        @Json(name = "sbjtName")
        val title: String = "",

        @Json(name = "sbjtImage")
        val imageUrl: String? = null,

        @Json(name = "sbjtapplyId")
        val applyId: String? = "",

        @Json(name = "lessonList")
        val lessonList: List<LessonInfo> = emptyList(),

        @Json(name = "rcmdTdLecture")
        val nextLectureInfo: NextLectureInfo? = null

) : BaseRecordRawType, BaseRecordType
