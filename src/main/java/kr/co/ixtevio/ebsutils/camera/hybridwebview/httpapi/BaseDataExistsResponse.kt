/*
 * Response base that adds an isEmpty flag, initially true.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseDataExistsRaw

internal abstract class BaseDataExistsResponse<T : BaseDataExistsResponse<T, R>, R : BaseDataExistsRaw> :
    BaseResponse<T, R>() {
    var isEmpty: Boolean = true
}
