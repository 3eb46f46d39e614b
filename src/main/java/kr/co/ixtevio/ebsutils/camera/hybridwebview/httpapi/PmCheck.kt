/*
 * Maps the maintenance-check reply into a response that says whether the service is under
 * maintenance, with a title, message and start and end text. The binder fills these from the raw
 * body's info block, and checkRaw returns the response unchanged, so this binder adds no error
 * check of its own.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapi.BaseResponseBinder
import kr.co.ixtevio.ebsutils.camera.httpapiraw.pmcheck.RawPmCheck

object PmCheck : () -> BaseResponseBinder<PmCheck.Response, RawPmCheck> {
    object Request : BaseRequest<Response, RawPmCheck>

    class Response : BaseResponse<Response, RawPmCheck>() {
        var isPm: Boolean = false
        var title: String = ""
        var message: String = ""
        var start: String = ""
        var end: String = ""
    }

    private object Binder : BaseDataBinder<Response, RawPmCheck> {
        override fun getInstance(): Response {
            return Response()
        }

        override fun bindRaw(response: Response, raw: RawPmCheck): Response {
            // When the body or its info block is missing, the response keeps its defaults: isPm
            // false and empty strings.
            raw.body?.info?.let {
                // Only the exact value "Y" counts as maintenance; "y", "N" or null all give false.
                response.isPm = it.pm_yn == "Y"
                response.title = it.pm_title ?: "서비스 점검 안내"
                response.message = it.pm_message ?: ""
                response.start = it.pm_start ?: ""
                response.end = it.pm_end ?: ""
            }
            return response
        }

        override fun checkRaw(response: Response, raw: RawPmCheck): Response {
            return response
        }
    }

    override fun invoke(): BaseResponseBinder<Response, RawPmCheck> {
        return Binder
    }
}
