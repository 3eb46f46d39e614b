/*
 * Another stateless singleton result that exhaustive when expressions must handle.
 */
package kr.co.ixtevio.ebsutils.camera

object AlertDialogNeutralResult : AlertDialogResult
