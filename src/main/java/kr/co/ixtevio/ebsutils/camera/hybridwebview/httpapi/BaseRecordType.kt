/*
 * Marker interface with no members, used as a type bound.
 */
package kr.co.ixtevio.ebsutils.camera.hybridwebview.httpapi

internal interface BaseRecordType {
}
