package kr.co.ixtevio.ebsutils.camera.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw
import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseResponse

import retrofit2.HttpException
import retrofit2.Response

/**
 * [BaseResponse]와 [BaseRaw]을 연결하는 Binder
 * [BaseRequest]와 [BaseResponse]의 바인딩을 위해 해당 Response 타입에 지정해야 한다.
 *
 * @param T bind 결과를 받을 [BaseResponse] 타입. 사용하고자 하는 Response class여야 한다.
 * @param R [T]를 생성할 때 필요한 [BaseRaw] 타입. 사용하고자 하는 Response class의 생성자인자로 사용한 [BaseRaw] 타입이어야 한다.
 */
interface BaseResponseBinder<T: BaseResponse<T, R>, R: BaseRaw> {
  /**
   *  Response instance를 반환한다. [R]타입의 [raw] data가 있는 응답을 처리하는데 사용된다.
   * @param raw api에서 리턴된 data
   * @param response callback[Response]
   *
   * @return [BaseResponse]
   *
   * Binder 구현 종류
   * [BaseEmptyBinder] raw data가 없을 때
   */
  fun fromRaw(raw: R, response: Response<R>): T

  /**
   *  네트워크 에러로 발생한 [Exception]을 이용해 [BaseResponse]를 생성해 반환한다.
   * @param e 네트워크 에러로 발생한 [Exception]
   *
   * @return [BaseResponse]
   */
  fun fromException(e: Exception): T = getInstance().bindException(e)

  /**
   * 에러가 발생하여 불러올 수 없었을 때 [fromException]와 구분하여 처리하고자 [HttpException]을 사용하도록 한다.
   * @param e 네트워크 에러로 발생한 [HttpException]
   *
   * @return [BaseResponse]
   */
  fun fromHttpException(e: HttpException): T = getInstance().bindHttpException(e)

  /**
   * response bind의 기본 바인딩 시 대상이 되는 [BaseResponse] 를 반환
   *
   * @return [BaseResponse]
   */
  fun getInstance(): T
}
