@file:JvmName("ThemeTypeKt")

package kr.co.ixtevio.ebsutils.camera.constant

/**
 * User-Agent 에 덧붙일 테마 문자열, null 이면 LIGHT
 */
fun ThemeType?.getOfUserAgentString() = " EbsiTheme/${(this ?: ThemeType.LIGHT).raw}"

/**
 * Null, NONE and LIGHT all count as false, matching the LIGHT default of the user-agent string.
 */
fun ThemeType?.getOfBoolean() = this == ThemeType.DARK

fun Boolean?.getOfThemeType() =
    if ((this ?: false)) ThemeType.DARK else ThemeType.LIGHT
