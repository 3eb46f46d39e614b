/*
 * These helpers tolerate null: each safeInvoke runs its lambda only when it is non-null, and the
 * string helpers compare against the Constant values.
 */
@file:JvmName("TypesKt")

package kr.co.ixtevio.ebsutils.camera.constant

import androidx.lifecycle.MutableLiveData

fun (() -> Unit)?.safeInvoke() = this?.invoke()

fun MutableLiveData<() -> Unit>?.safeInvoke() = this?.value.safeInvoke()

suspend fun (suspend () -> Unit)?.safeInvoke() = this?.invoke()

fun String?.isBooleanYn() = this == Constant.YES || this == Constant.NO

fun String?.getOfBooleanYn() = this == Constant.YES

/**
 * Unlike getOfBooleanYn, this returns true for anything except exactly "N", including null.
 */
fun String?.getOfBooleanYn2() = this != Constant.NO

fun Boolean?.getOfStringYn() = if (this ?: false) Constant.YES else Constant.NO

fun String?.getOfBoolean00() = this == "00" || this == Constant.RESULT_CODE_SUCCESS

fun String?.getOfBoolean99() = this == Constant.RESULT_CODE_FAIL
