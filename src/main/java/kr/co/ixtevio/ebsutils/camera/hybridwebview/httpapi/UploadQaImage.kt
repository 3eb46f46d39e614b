/*
 * Describes the Q&A image upload call: each request holds upload and file name values plus the
 * file to send, and the response carries the stored file's metadata. The binder copies each
 * metadata field from the raw body's appFile block, turning missing ones into empty strings, and
 * checkRaw sets the error flag from the head status code and the saved file name.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import java.io.File

import kr.co.ixtevio.ebsutils.camera.httpapi.BaseResponseBinder
import kr.co.ixtevio.ebsutils.camera.httpapiraw.uploadqaimage.RawUploadQaImage

object UploadQaImage : () -> BaseResponseBinder<UploadQaImage.Response, RawUploadQaImage> {
    /**
     * A class rather than a singleton like the other calls' requests, so each upload gets its own
     * upload, filename and file values.
     */
    class Request : BaseRequest<Response, RawUploadQaImage> {
        var upload = ""
        var filename = ""

        var file = File("")
    }

    class Response : BaseResponse<Response, RawUploadQaImage>() {
        var imsiArtclId = ""
        var bbsId = ""
        var sbjtId = ""
        var fileName = ""
        var fileSaveName = ""
        var fileTail = ""
        var fileType = ""
        var fileSize = ""
        var createDt = ""
    }

    override fun invoke(): BaseResponseBinder<Response, RawUploadQaImage> {
        return Binder
    }

    private object Binder : BaseDataBinder<Response, RawUploadQaImage> {
        override fun getInstance(): Response {
            return Response()
        }

        override fun bindRaw(response: Response, raw: RawUploadQaImage): Response {
            // Throws NullPointerException when the body or appFile is missing; the second block
            // below then sets every field, including the two set first.
            val appFile = raw.body!!.appFile!!
            appFile.let {
                response.imsiArtclId = it.imsi_artcl_id ?: ""
                response.fileSaveName = it.file_save_name ?: ""
            }
            appFile.let {
                response.imsiArtclId = it.imsi_artcl_id ?: ""
                response.bbsId = it.bbs_id ?: ""
                response.sbjtId = it.sbjt_id ?: ""
                response.fileName = it.file_name ?: ""
                response.fileSaveName = it.file_save_name ?: ""
                response.fileTail = it.file_tail ?: ""
                response.fileType = it.file_type ?: ""
                response.fileSize = it.file_size ?: ""
                response.createDt = it.create_dt ?: ""
            }
            return response
        }

        override fun checkRaw(response: Response, raw: RawUploadQaImage): Response {
            // Success requires status code 100 and a saved file name
            response.isOtherError = raw.head?.status?.code != 100 || raw.body?.appFile?.file_save_name == null
            return response
        }
    }
}
