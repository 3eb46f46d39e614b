/*
 * Holds the outcome of one HTTP call in mutable fields. Each of the three bind methods overwrites
 * all of these fields and returns this, cast to the concrete subtype T, so calls can chain.
 * Success means that neither the HTTP flag nor the other-error flag is set.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import com.squareup.moshi.JsonDataException
import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw
import retrofit2.HttpException
import retrofit2.Response

/**
 * 응답 결과를 처리하는 추상클래스
 * @param R  서버에서 받는 응답 타입
 */
abstract class BaseResponse<T : BaseResponse<T, R>, R : BaseRaw> {
    /**
     * Marked transient so the exception is left out of serialization.
     */
    @Transient
    var exception: Exception? = null
    var isError = false
    var isHttpError = false
    var isOtherError = false
    var errorCode = ""
    var errorMessage = ""

    var status = 200
    var responseText = ""

    /**
     * Ignores isError, so it depends only on the two specific flags.
     */
    val isSuccess
        inline get() = !isHttpError && !isOtherError

    @Suppress("UNCHECKED_CAST")
    internal fun bindBaseResponse(response: Response<R>): T = (this as T).apply {
        // An HTTP 404 gives errorCode "404", and since 404 is outside 200 to 299, isHttpError
        // becomes true.
        this.errorCode = response.code().toString()
        this.errorMessage = response.message()
        this.status = response.code()
        this.isError = false
        this.isHttpError = !response.isSuccessful
        this.isOtherError = false
        this.exception = null
    }

    @Suppress("UNCHECKED_CAST")
    internal fun bindHttpException(e: HttpException): T = (this as T).apply {
        // A code of 500 gives errorCode "HttpException500".
        this.errorCode = "HttpException${e.code()}"
        this.errorMessage = e.message ?: ""
        this.status = e.code()
        this.isError = true
        this.isHttpError = true
        this.isOtherError = false
        this.exception = e
    }

    @Suppress("UNCHECKED_CAST")
    internal fun bindException(e: java.lang.Exception): T = (this as T).apply {
        this.errorCode = e.javaClass.simpleName
        this.errorMessage = e.message ?: ""
        // Int.MIN_VALUE marks that there is no real HTTP status.
        this.status = Int.MIN_VALUE
        this.isError = true
        this.isHttpError = true
        // A JsonDataException leaves isOtherError false, while any other exception sets it.
        this.isOtherError = e !is JsonDataException
        this.exception = e
    }
}
