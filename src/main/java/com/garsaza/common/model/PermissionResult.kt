/*
 * Sealed outcome of a permission request; every case keeps the request code it answers.
 */
package com.garsaza.common.model

sealed class PermissionResult(val requestCode : Int){
    class PermissionGranted(requestCode: Int) : PermissionResult(requestCode)
    /**
     * This case and the permanent denial also carry the refused permission names.
     */
    class PermissionDenied(requestCode: Int,val deniedPermissions : List<String>) : PermissionResult(requestCode)
    class ShowRational(requestCode: Int) : PermissionResult(requestCode)
    class PermissionDeniedPermanently(requestCode: Int,val permanentlyDeniedPermissions : List<String>) : PermissionResult(requestCode)
}
