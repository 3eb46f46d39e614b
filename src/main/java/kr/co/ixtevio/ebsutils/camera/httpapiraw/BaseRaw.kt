package kr.co.ixtevio.ebsutils.camera.httpapiraw

// 필수 필드인 resultCd만 위한 interface

interface BaseRaw {
  /**
   * Nullable, so absent resultCd parses rather than failing the response.
   */
  val resultCd: String?
}
