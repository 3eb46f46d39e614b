/*
 * Singleton result carrying no payload, distinct from every other result case.
 */
package kr.co.ixtevio.ebsutils.camera

object AlertDialogNoResult : AlertDialogResult
