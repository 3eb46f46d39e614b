package kr.co.ixtevio.ebsutils.camera.httpapiraw.uploadchatbotimage

import com.tickaroo.tikxml.annotation.Xml
import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw

@Xml
class RawUploadChatbotImage : BaseRaw {
    /**
     * Transient and never assigned in this class, so resultCd is null; the reply carries no mapped
     * fields.
     */
    @Transient override val resultCd: String? = null
}
