package kr.co.ixtevio.ebsutils.camera.httpapiraw

// 여러 record를 result_set 리스트로 받는 raw 타입

interface BaseRecordListRaw<RR: BaseRecordRawType>: BaseRecordRaw<RR> {
  /**
   * The whole result_set is a list here; an empty list is possible.
   */
  val result_set: List<RR>
}
