/*
 * Stateless singleton case of AlertDialogResult; compare it by identity or type.
 */
package kr.co.ixtevio.ebsutils.camera

object AlertDialogCancelResult : AlertDialogResult
