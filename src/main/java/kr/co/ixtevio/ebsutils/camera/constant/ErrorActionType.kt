/*
 * Lists error-handling actions parsed from raw strings by exact, case-sensitive match, and any
 * unmatched input yields NONE.
 */
package kr.co.ixtevio.ebsutils.camera.constant

enum class ErrorActionType(val raw: String) {

    NONE("\u0000"),
    FINISH("FINISH"),
    RETRY("RETRY"),
    DOWNLOAD("DOWNLOAD"),
    MAIN("MAIN");

    companion object {

        fun fromRaw(raw: String) = values().firstOrNull { it.raw == raw } ?: NONE

    }

}
