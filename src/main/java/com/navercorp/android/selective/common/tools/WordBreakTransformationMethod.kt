/*
 * Replaces plain hyphens and spaces with their non-breaking forms when text is displayed, so lines
 * don't wrap at them. The two arrays pair by index: each character in original maps to the one in
 * replacement.
 */
package com.navercorp.android.selective.common.tools

import android.text.method.ReplacementTransformationMethod

object WordBreakTransformationMethod : ReplacementTransformationMethod() {
    private val dash = charArrayOf('-', '\u2011') // - : hyphen, \u2011 : non-breaking hyphen
    private val space = charArrayOf(' ', '\u00A0') // ' ' : blank space, \u00A0 : non-breaking space

    private val original = charArrayOf(dash[0], space[0])
    private val replacement = charArrayOf(dash[1], space[1])

    override fun getOriginal(): CharArray {
        return original
    }

    override fun getReplacement(): CharArray {
        return replacement
    }
}
