/*
 * Maps an XML reply into nested data classes through TikXml annotations: a head holding a numeric
 * status code and a body holding one info element of pm fields. Every field is nullable, so an
 * absent element leaves its property null.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw.pmcheck

import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml
import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw

@Xml
data class RawPmCheck(
    @Element(name = "head") val head: RawHead?,
    @Element(name = "body") val body: RawBody?
): BaseRaw {
    @Xml
    data class RawHead(
        @Element(name = "status") val status: RawStatus?
    ) {
        /**
         * The code text is bound to an Int, unlike the string fields in the body.
         */
        @Xml
        data class RawStatus(
            @PropertyElement(name = "code") val code: Int?
        )
    }

    @Xml
    data class RawBody(
        @Element(name = "info") val info: RawInfo?
    ) {
        /**
         * All five values stay raw strings with no parsing here. Only pm_title and pm_message are
         * written as CDATA when serialized.
         */
        @Xml
        data class RawInfo(
            @PropertyElement(name = "pm_yn") val pm_yn: String?,
            @PropertyElement(name = "pm_title", writeAsCData = true) val pm_title: String?,
            @PropertyElement(name = "pm_message", writeAsCData = true) val pm_message: String?,
            @PropertyElement(name = "pm_start") val pm_start: String?,
            @PropertyElement(name = "pm_end") val pm_end: String?
        )
    }

    /**
     * Transient and never assigned here, so resultCd is always null.
     */
    @Transient override val resultCd: String? = null
}
