/*
 * Defines the download-complete API call: a singleton request holding a JSON-serialized payload of
 * subject, lesson, quality and application IDs, and a response carrying the server's result code.
 * Invoking the object returns a binder that builds empty responses, copies the code into them and
 * checks it.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kr.co.ixtevio.ebsutils.camera.httpapi.BaseResponseBinder
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawDownloadComplete

object DownloadComplete : () -> BaseResponseBinder<DownloadComplete.Response, RawDownloadComplete> {
    object Request : BaseRequest<Response, RawDownloadComplete> {
        /**
         * Request is a singleton, so this payload is shared and stays set between calls; it starts
         * as four empty strings.
         */
        var data = DownloadCompleteRequest("", "", "", "")
    }

    class Response : BaseResponse<Response, RawDownloadComplete>() {
        var resultCd: String? = null
    }

    private object Binder : BaseDataBinder<Response, RawDownloadComplete> {
        override fun getInstance(): Response {
            return Response()
        }

        override fun bindRaw(response: Response, raw: RawDownloadComplete): Response {
            response.resultCd = raw.resultCd
            return response
        }

        override fun checkRaw(response: Response, raw: RawDownloadComplete): Response {
            // Any result code other than "0", including null, marks the response as an error; the
            // code is still copied so callers can read it.
            if (raw.resultCd != "0") {
                response.isOtherError = true
            }
            response.resultCd = raw.resultCd
            return response
        }
    }

    override fun invoke(): BaseResponseBinder<Response, RawDownloadComplete> {
        return Binder as BaseResponseBinder<Response, RawDownloadComplete>
    }

    @JsonClass(generateAdapter = true)
    data class DownloadCompleteRequest(
            @Json(name = "sbjtId")
            val sbjtId: String,
            @Json(name = "lessonId")
            val lessonId: String,
            @Json(name = "quality")
            val quality: String,
            @Json(name = "sbjtapplyId")
            val sbjtapplyId: String
    )
}
