/*
 * Singleton result case with no data, matched directly in when branches.
 */
package kr.co.ixtevio.ebsutils.camera

object AlertDialogNegativeResult : AlertDialogResult
