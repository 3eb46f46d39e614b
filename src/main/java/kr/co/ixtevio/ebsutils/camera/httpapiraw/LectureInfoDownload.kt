package kr.co.ixtevio.ebsutils.camera.httpapiraw

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRecordType

/***************************************************
 * 1차 도메인에서 호출하는 다운로드 가능한 강좌목록(원본)
 *
 * <p>{@link BaseRecordType}</p>
 * <p>{@link BaseRecordRawType}</p>
 *
 * @property id             강좌 아이디
 * @property title          강좌 명
 * @property imageUrl       강좌 이미지 URL
 * @property applyId        강좌
 * @property targetCode     대상 코드
 * @property grade          강좌 등급
 * @property learnStepName  학습 과정 명
 * @property captionYn      자막 여부
 * @property lessonList     레슨 정보
 ***************************************************/
@JsonClass(generateAdapter = true)
data class LectureInfoDownload(

        @Json(name = "sbjtId")
        val id: String = "",

        @Json(name = "sbjtName")
        val title: String = "",

        @Json(name = "sbjtImage")
        val imageUrl: String? = null,

        @Json(name = "sbjtapplyId")
        val applyId: String? = "",

        @Json(name = "targetCode")
        val targetCode: String? = "",

        @Json(name = "grade")
        val grade: String? = "",

        @Json(name = "learnStepNm")
        val learnStepName: String? = "",

        @Json(name = "captionYn")
        val captionYn: String? = "",

        @Json(name = "lessonList")
        val lessonList: List<LessonInfoDownload> = emptyList()

) : BaseRecordRawType, BaseRecordType
