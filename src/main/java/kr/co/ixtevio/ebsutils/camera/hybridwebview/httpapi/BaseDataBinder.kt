/*
 * Builds a response in three stages: the base HTTP bind, a raw check and an optional raw bind.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapi.BaseResponseBinder
import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw
import retrofit2.Response

internal interface BaseDataBinder<T : BaseResponse<T, R>, R : BaseRaw> : BaseResponseBinder<T, R> {
    fun checkRaw(response: T, raw: R): T
    /**
     * Default leaves the response unchanged.
     */
    fun bindRaw(response: T, raw: R): T = response

    /**
     * A failure at any stage is returned as is, so bindRaw only runs on successful responses.
     */
    override fun fromRaw(raw: R, response: Response<R>): T =
        getInstance().bindBaseResponse(response).let {
            if (!it.isSuccess) return@let it
            checkRaw(it, raw).let {
                if (!it.isSuccess) return@let it
                bindRaw(it, raw)
            }
        }
}
