/*
 * Moshi qualifier annotation, kept at runtime so that reflection-based adapters can detect it.
 */
package kr.co.ixtevio.ebsutils.camera

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonBooleanAsYn2
