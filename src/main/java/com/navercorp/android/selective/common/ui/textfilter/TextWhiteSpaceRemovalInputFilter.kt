/*
 * Input filter that removes all whitespace characters from entered text.
 */
package com.navercorp.android.selective.common.ui.textfilter

import android.text.InputFilter
import android.text.Spanned

class TextWhiteSpaceRemovalInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        var keepOriginal = true
        val sb = StringBuilder()
        // Only the start to end range is scanned; typing " a b" yields "ab", while text with no
        // whitespace returns null and stays as is.
        for (i in start until end) {
            val c = source!![i]
            if (Character.isWhitespace(c)) {
                keepOriginal = false
            } else {
                sb.append(c)
            }
        }
        return if (keepOriginal) {
            null
        } else {
            sb
        }
    }
}
