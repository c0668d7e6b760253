/*
 * Input filter that drops every newline from entered text, keeping the field to one line.
 */
package com.navercorp.android.selective.common.ui.textfilter

import android.text.InputFilter
import android.text.Spanned

class TextEnterDisableInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        if (source != null) {
            val sourceStr = source.toString()
            if (sourceStr.contains("\n")) {
                // Returning null when no newline is present leaves the input as typed.
                return sourceStr.replace(Regex("\n"), "")
            }
        }
        return null
    }
}
