/*
 * Result case holding an index; data class equality and hashing compare that index.
 */
package kr.co.ixtevio.ebsutils.camera

data class AlertDialogIndexResult(val index: Int) : AlertDialogResult
