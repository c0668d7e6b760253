/*
 * Screen modes with a one-letter pc code, the initial of each name, and a qoe code equal to the
 * name.
 */
package com.naver.prismplayer.analytics

enum class ScreenMode {
    NORMAL,
    FULL,
    POPUP;

    val pc: String
        get() = when (this) {
            NORMAL -> "N"
            FULL -> "F"
            POPUP -> "P"
        }

    val qoe: String
        get() = when (this) {
            NORMAL -> "NORMAL"
            FULL -> "FULL"
            POPUP -> "POPUP"
        }
}
