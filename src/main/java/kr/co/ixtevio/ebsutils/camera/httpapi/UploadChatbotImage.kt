/*
 * Defines the chatbot image upload API. Invoking the object returns its private Binder, which maps
 * a Retrofit response, exception or HttpException onto an UploadChatbotImage.Response through the
 * inherited default methods.
 */
package kr.co.ixtevio.ebsutils.camera.httpapi

import java.io.File

import kr.co.ixtevio.ebsutils.camera.httpapiraw.uploadchatbotimage.RawUploadChatbotImage
import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseRequest
import kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi.BaseResponse

typealias UploadChatbotImageCallback = () -> BaseResponseBinder<UploadChatbotImage.Response, RawUploadChatbotImage>

object UploadChatbotImage: UploadChatbotImageCallback {

  class Request: BaseRequest<Response, RawUploadChatbotImage>{
    var filename = ""
    var file = File("")
  }

  // use if response has no data
  class Response: BaseResponse<Response, RawUploadChatbotImage>()

  private object Binder: BaseEmptyBinder<Response, RawUploadChatbotImage> {
    /**
     * Returns a fresh Response on each call, so separate bind calls never share one instance.
     */
    override fun getInstance(): Response = Response()
  }

  override fun invoke(): BaseResponseBinder<Response, RawUploadChatbotImage> = Binder
}
