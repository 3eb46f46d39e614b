package kr.co.ixtevio.ebsutils.camera

import com.squareup.moshi.JsonQualifier

/**
 * Moshi에서 Y, N을 Boolean으로 변환하는 설정
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonNullableBooleanAsYn
