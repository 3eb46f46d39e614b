/*
 * Maps an XML reply whose head element holds a status code and message into nested nullable data
 * classes through TikXml annotations, so any missing element leaves its field null.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw.uploadvoice

import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml

import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw

@Xml
data class RawUploadVoice(
    @Element(name = "head") val head: RawHead?
) : BaseRaw {

    @Xml
    data class RawHead(
        @Element(name = "status") val status: RawStatus?
    ) {
        @Xml
        data class RawStatus(
            @PropertyElement(name = "code") val code: Int?,
            @PropertyElement(name = "message") val message: String?
        )
    }

    /**
     * Fixed at null here, because no element of this reply maps to it.
     */
    @Transient
    override val resultCd: String? = null
}
