package kr.co.ixtevio.ebsutils.camera.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw
import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseResponse

import retrofit2.Response

/**
 * Result data가 없는 callback 응답을 처리하는 Binder
 *
 * @param T bind 결과를 받을 [BaseResponse] 타입. 사용하고자 하는 Response class여야 한다.
 * @param R [T]를 생성할 때 필요한 [BaseRaw] 타입. 사용하고자 하는 Response class의 생성자인자로 사용한 [BaseRaw] 타입이어야 한다.
 */
interface BaseEmptyBinder<T: BaseResponse<T, R>, R: BaseRaw>: BaseResponseBinder<T, R> {
    /**
     * The raw body is ignored; the result comes only from a fresh getInstance() bound to the
     * Retrofit response, so callers get no fields from R.
     */
    override fun fromRaw(raw: R, response: Response<R>): T = getInstance().bindBaseResponse(response)
}
