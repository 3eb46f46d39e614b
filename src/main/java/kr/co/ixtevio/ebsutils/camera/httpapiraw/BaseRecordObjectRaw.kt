package kr.co.ixtevio.ebsutils.camera.httpapiraw

// 하나의 record를 result_set으로 받는 raw 타입

interface BaseRecordObjectRaw<RR: BaseRecordRawType>: BaseRecordRaw<RR> {
  /**
   * Here result_set is one object, not a list.
   */
  val result_set: RR?
}
