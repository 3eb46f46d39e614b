/*
 * Sealed root of the dialog results; implementers must share this package and module.
 */
package kr.co.ixtevio.ebsutils.camera

sealed interface AlertDialogResult
