/*
 * Retrieves pmCheck.xml as an unparsed String, either by GET or by POST with a RawPmCheck body,
 * leaving parsing to callers.
 */
package kr.co.ixtevio.ebsutils.camera.service

import kr.co.ixtevio.ebsutils.camera.httpapiraw.pmcheck.RawPmCheck
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface OldHttpApi {
    @GET("ebs/pmnoti/pmCheck.xml")
    suspend fun pmCheck(): Response<String>

    @POST("ebs/pmnoti/pmCheck.xml")
    suspend fun _pmCheck(
        @Body body: RawPmCheck
    ): Response<String>
}
