/*
 * Binds a response whose raw resultCd decides success at the app level, on top of the HTTP status.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapi.BaseResponseBinder
import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw
import retrofit2.Response

internal interface BaseResultCdBinder<T : BaseResponse<T, R>, R : BaseRaw> : BaseResponseBinder<T, R> {
    override fun fromRaw(raw: R, response: Response<R>): T =
        getInstance().bindBaseResponse(response).apply {
            with(raw) {
                // Any resultCd other than "0" sets isOtherError, so isSuccess is false even when
                // the HTTP status is 200.
                when (resultCd) {
                    RESULT_CD_OK -> {}
                    else -> {
                        isOtherError = true
                    }
                }
            }
        }

    companion object {
        private const val RESULT_CD_OK = "0"
    }
}
