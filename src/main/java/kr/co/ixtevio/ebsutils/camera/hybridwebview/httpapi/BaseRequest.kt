/*
 * Empty interface tying a request to its response and raw types.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

import kr.co.ixtevio.ebsutils.camera.httpapiraw.BaseRaw

internal interface BaseRequest<T : BaseResponse<T, R>, R : BaseRaw> {

}
