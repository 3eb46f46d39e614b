package kr.co.ixtevio.ebsutils.camera.httpapiraw

// BaseDataExistsRaw 타입 예

interface BaseDataExistsRaw: BaseRaw {
  /**
   * Nullable because the field may be absent in the JSON.
   */
  val dataExists: String?
}
