/*
 * Payload-free singleton result, one of the sealed interface's cases.
 */
package kr.co.ixtevio.ebsutils.camera

object AlertDialogPositiveResult : AlertDialogResult
