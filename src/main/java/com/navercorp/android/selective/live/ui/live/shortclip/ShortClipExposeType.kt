/*
 * Exposure type parsed by fromValue, where null or any unmatched string, such as "block", falls
 * back to NONE.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

enum class ShortClipExposeType(val value: String) {
    NONE("NONE"),
    BLOCK("BLOCK");

    companion object {
        fun fromValue(value: String?): ShortClipExposeType {
            return entries.find { it.value == value } ?: NONE
        }
    }
}
