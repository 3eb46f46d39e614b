/*
 * Response base linking a record response to its record type, raw type and raw record type.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRecordRaw
import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRecordRawType

internal abstract class BaseRecordResponse<T : BaseRecordResponse<T, TR, R, RR>, TR : BaseRecordType, R : BaseRecordRaw<RR>, RR : BaseRecordRawType> :
    BaseDataExistsResponse<T, R>()
