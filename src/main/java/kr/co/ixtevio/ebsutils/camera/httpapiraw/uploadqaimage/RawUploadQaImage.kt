/*
 * Maps an XML document with a head section (numeric status code and message) and a body section (a
 * user id and one file record) onto nested nullable data classes, bound by element name through
 * TikXml annotations. It implements BaseRaw so it can be handled like the other raw types.
 */
package kr.co.ixtevio.ebsutils.camera.httpapiraw.uploadqaimage

import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml
import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw

/**
 * Every property at each level is nullable, so callers must null-check head, body and their
 * children before reading values.
 */
@Xml
data class RawUploadQaImage(
	@Element(name = "head")
	val head: RawHead?,
	@Element(name = "body")
	val body: RawBody?
) : BaseRaw {

	/**
	 * This is not a constructor parameter, so the XML binding never sets it and it stays null;
	 * status is carried only by head.status.
	 */
	@Transient override val resultCd: String? = null


	@Xml
	data class RawHead(
		@Element(name = "status")
		val status: RawStatus?
	) {

		@Xml
		data class RawStatus(
			@PropertyElement(name = "code")
			val code: Int?,
			@PropertyElement(name = "message")
			val message: String?,
		)
	}

	@Xml
	data class RawBody(
		@PropertyElement(name = "user_id")
		val user_id: String?,
		@Element(name = "appFile")
		val appFile: RawAppFile?
	) {

		/**
		 * The file size appears twice, as text in file_size and as an Int in fileSize, read from
		 * separate elements; img_url is written as CDATA when serialized.
		 */
		@Xml
		data class RawAppFile(
			@PropertyElement(name = "user_id")
			val user_id: String?,
			@PropertyElement(name = "imsi_artcl_id")
			val imsi_artcl_id: String?,
			@PropertyElement(name = "bbs_id")
			val bbs_id: String?,
			@PropertyElement(name = "sbjt_id")
			val sbjt_id: String?,
			@PropertyElement(name = "file_name")
			val file_name: String?,
			@PropertyElement(name = "file_save_name")
			val file_save_name: String?,
			@PropertyElement(name = "file_tail")
			val file_tail: String?,
			@PropertyElement(name = "file_type")
			val file_type: String?,
			@PropertyElement(name = "file_size")
			val file_size: String?,
			@PropertyElement(name = "create_dt")
			val create_dt: String?,
			@PropertyElement(name = "fileSize")
			val fileSize: Int?,
			@PropertyElement(name = "img_url", writeAsCData = true)
			val img_url: String?,
		)
	}

}
