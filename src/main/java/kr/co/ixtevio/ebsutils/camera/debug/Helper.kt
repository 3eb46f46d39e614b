/*
 * whenDebugMode runs a block and passes any Exception to Constant.logException instead of
 * rethrowing it, while whenReleaseMode never runs its block.
 */
package kr.co.ixtevio.ebsutils.camera.debug

import kr.co.ixtevio.ebsutils.camera.constant.Constant

/*
    Debug & Release Helper
*/
const val CoreService_USE_ENCRYPT: Boolean = false
fun whenDebugMode(action: () -> Unit) {
    try {
        action.invoke()
    } catch(e: Exception) {
        Constant.logException("whenDebugMode", e)
    }
}
fun whenReleaseMode(action: () -> Unit) {
}
