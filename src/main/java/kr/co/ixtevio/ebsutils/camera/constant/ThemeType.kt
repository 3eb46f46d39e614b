/*
 * fromRaw("light") gives NONE, because the match is case-sensitive and exact.
 */
package kr.co.ixtevio.ebsutils.camera.constant

enum class ThemeType(val raw: String) {

    NONE("\u0000"),
    LIGHT("LIGHT"),
    DARK("DARK");

    companion object {

        fun fromRaw(raw: String) = values().firstOrNull { it.raw == raw } ?: NONE

    }

}
