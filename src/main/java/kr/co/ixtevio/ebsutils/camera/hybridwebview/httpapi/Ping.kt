/*
 * Declares the ping call, which carries no payload and no response fields; invoking the object
 * returns a binder whose only override supplies empty responses, with everything else inherited
 * from BaseResultCdBinder.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapi.BaseResponseBinder
import kr.co.ixtevio.ebsutils.camera.httpapiraw.RawPing

object Ping : () -> BaseResponseBinder<Ping.Response, RawPing> {
    object Request : BaseRequest<Response, RawPing>

    class Response : BaseResponse<Response, RawPing>()

    private object Binder : BaseResultCdBinder<Response, RawPing> {
        override fun getInstance(): Response {
            return Response()
        }
    }

    override fun invoke(): BaseResponseBinder<Response, RawPing> {
        return Binder
    }
}
