/*
 * Object case of the sealed result; only one shared instance exists.
 */
package kr.co.ixtevio.ebsutils.camera

object AlertDialogDoneResult : AlertDialogResult
