/*
 * Declares the Retrofit service for the app's HTTP endpoints as suspend functions returning
 * Response, so an HTTP error status arrives as a Response for the caller to inspect, while a
 * network failure is thrown from the suspended call. Many endpoints come in pairs: a plain form
 * taking query parameters and an underscore-prefixed POST form to the same path that also sends a
 * raw model as the request body. Some endpoints exist only as a POST with a body. The companion
 * constants supply default values for the OS-related query parameters.
 */
package kr.co.ixtevio.ebsutils.camera.service

import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRawData
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawAppVersion
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawBookmark
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawBookmarkUpdate
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawDeleteAppInfo
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawDownloadComplete
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawInsertAppInfo
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawLectureInfo
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawLectureInfoDownload
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawLectureTestCheck
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawLessonInfo
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawMyNewCnt
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawPing
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawPlayChatbot
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawPlayHistory
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawPlayIndexHit
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawRequestSubjectApplyId
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawSubjectApply
import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.DownloadComplete
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * Paths here are relative, so Retrofit resolves each one against the base URL of the instance that
 * creates this interface.
 */
interface HttpApi {
    companion object {
        /**
         * Default for the deviceOsInfo query on both insertAppInfo forms; it is a const so it can
         * serve as a parameter default inside the interface.
         */
        const val DEVICE_OS_INFO = "2"
        /**
         * Default for the appOsDs query on both appVersion forms.
         */
        const val APP_OS_DS = "Android"
    }

    /**
     * Sends a POST with no query parameters and no body.
     */
    @POST("member/ping")
    suspend fun ping(): Response<RawPing>

    /**
     * A caller may omit appOsDs; Kotlin fills in APP_OS_DS before Retrofit builds the request, so
     * the query always carries it.
     */
    @GET("appVersion")
    suspend fun appVersion(
        @Query("appVer") appVer: String,
        @Query("appOsDs") appOsDs: String = APP_OS_DS
    ): Response<RawAppVersion>

    /**
     * Same path and query as appVersion, but posted with a RawAppVersion serialized as the body by
     * the converter configured on Retrofit.
     */
    @POST("appVersion")
    suspend fun _appVersion(
        @Query("appVer") appVer: String,
        @Query("appOsDs") appOsDs: String = APP_OS_DS,
        @Body version: RawAppVersion
    ): Response<RawAppVersion>

    /**
     * deviceOsInfo sits between required parameters, so a caller that relies on its default must
     * pass the later arguments by name.
     */
    @GET("insertAppInfo")
    suspend fun insertAppInfo(
        @Query("deviceId") deviceId: String,
        @Query("deviceOsInfo") deviceOsInfo: String = DEVICE_OS_INFO,
        @Query("deviceOsVer") deviceOsVer: String,
        @Query("appVer") appVer: String
    ): Response<RawInsertAppInfo>

    @POST("insertAppInfo")
    suspend fun _insertAppInfo(
        @Query("deviceId") deviceId: String,
        @Query("deviceOsInfo") deviceOsInfo: String = DEVICE_OS_INFO,
        @Query("deviceOsVer") deviceOsVer: String,
        @Query("appVer") appVer: String,
        @Body info: RawInsertAppInfo
    ): Response<RawInsertAppInfo>

    @GET("deleteAppInfo")
    suspend fun deleteAppInfo(
        @Query("deviceId") deviceId: String,
        @Query("rcptId") rcptId: String
    ): Response<RawDeleteAppInfo>

    @POST("deleteAppInfo")
    suspend fun _deleteAppInfo(
        @Query("deviceId") deviceId: String,
        @Query("rcptId") rcptId: String,
        @Body body: RawDeleteAppInfo
    ): Response<RawDeleteAppInfo>

    @GET("myNewCnt")
    suspend fun myNewCnt(): Response<RawMyNewCnt>

    @POST("myNewCnt")
    suspend fun _myNewCnt(
        @Body body: RawMyNewCnt
    ): Response<RawMyNewCnt>

    @POST("sbjtApply")
    suspend fun _subjectApply(
        @Body body: RawSubjectApply
    ): Response<RawSubjectApply>

    /**
     * Sends the id as the sbjtapplyId query; the underscore form below posts a
     * RawRequestSubjectApplyId body to the same path instead.
     */
    @GET("sbjtapplyIdValidchk")
    suspend fun requestSubjectApplyId(
        @Query("sbjtapplyId") sbjtapplyId: String
    ): Response<RawRequestSubjectApplyId>

    @POST("sbjtapplyIdValidchk")
    suspend fun _requestSubjectApplyId(
        @Body body: RawRequestSubjectApplyId
    ): Response<RawRequestSubjectApplyId>

    /**
     * Posts to bookMarkUpdate, whereas bookmarkUpdate below posts to setBookMark, so the method
     * names do not match the paths.
     */
    @POST("bookMarkUpdate")
    suspend fun _requestApplyBookmark(@Body body: BaseRawData): Response<BaseRawData>

    @POST("setBookMark")
    suspend fun bookmarkUpdate(
        @Body data: RawBookmarkUpdate
    ): Response<BaseRawData>

    /**
     * The DownloadCompleteRequest itself is serialized as the request body.
     */
    @POST("downCmpltYn")
    suspend fun downloadComplete(@Body data: DownloadComplete.DownloadCompleteRequest): Response<RawDownloadComplete>

    @POST("downCmpltYn")
    suspend fun _downloadComplete(@Tag data: DownloadComplete.DownloadCompleteRequest, @Body body: RawDownloadComplete): Response<RawDownloadComplete>

    @POST("chatbotPlayLog")
    suspend fun _playChatbot(
        @Body body: RawPlayChatbot
    ): Response<RawPlayChatbot>

    @GET("bookMarkList")
    suspend fun bookmark(
        @Query("sbjtId") sbjtId: String,
        @Query("sbjtapplyId") sbjtapplyId: String,
        @Query("lessonId") lessonId: String
    ): Response<RawBookmark>

    @POST("bookMarkList")
    suspend fun _bookmark(
        @Body body: RawBookmark
    ): Response<RawBookmark>

    @POST("playerLogSet")
    suspend fun _playHistory(
        @Body body: RawPlayHistory
    ): Response<RawPlayHistory>

    @POST("lessonIndexLog")
    suspend fun _playIndexHit(
        @Body body: RawPlayIndexHit
    ): Response<RawPlayIndexHit>

    /**
     * The same three values go in the query here, while _lessonInfo carries everything in its
     * RawLessonInfo body.
     */
    @GET("lessonInfo")
    suspend fun lessonInfo(
        @Query("playMedGbn") playMedGbn: String,
        @Query("sbjtapplyId") sbjtapplyId: String,
        @Query("lessonId") lessonId: String
    ): Response<RawLessonInfo>

    @POST("lessonInfo")
    suspend fun _lessonInfo(
        @Body body: RawLessonInfo
    ): Response<RawLessonInfo>

    @GET("lectureInfo")
    suspend fun lectureInfo(
        @Query("sbjtId") sbjtId: String,
        @Query("sbjtapplyId") sbjtapplyId: String,
        @Query("playMedGbn") playMedGbn: String
    ): Response<RawLectureInfo>

    @POST("lectureInfo")
    suspend fun _lectureInfo(
        @Query("sbjtId") sbjtId: String,
        @Query("sbjtapplyId") sbjtapplyId: String,
        @Query("playMedGbn") playMedGbn: String,
        @Body body: RawLectureInfo
    ): Response<RawLectureInfo>

    @GET("lectureInfoDownload")
    suspend fun lectureInfoDownload(
        @Query("sbjtId") sbjtId: String,
        @Query("sbjtapplyId") sbjtapplyId: String,
        @Query("playMedGbn") playMedGbn: String
    ): Response<RawLectureInfoDownload>

    @POST("lectureInfoDownload")
    suspend fun _lectureInfoDownload(
        @Query("sbjtId") sbjtId: String,
        @Query("sbjtapplyId") sbjtapplyId: String,
        @Query("playMedGbn") playMedGbn: String,
        @Body body: RawLectureInfoDownload
    ): Response<RawLectureInfoDownload>

    /**
     * Calls the lessonAsmtCondition path, with all four identifiers sent as query strings.
     */
    @GET("lessonAsmtCondition")
    suspend fun lectureTestCheck(
        @Query("sbjtId") sbjtId: String,
        @Query("sbjtapplyId") sbjtapplyId: String,
        @Query("asmtSno") asmtSno: String,
        @Query("asmtType") asmtType: String
    ): Response<RawLectureTestCheck>

    @POST("lessonAsmtCondition")
    suspend fun _lectureTestCheck(
        @Body body: RawLectureTestCheck
    ): Response<RawLectureTestCheck>
}
