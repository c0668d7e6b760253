package com.navercorp.android.selective.livecommerceviewer.tools

import android.text.method.ReplacementTransformationMethod

// Replaces hyphens and spaces with their non-breaking forms so lines don't wrap at them
object WordBreakTransformationMethod : ReplacementTransformationMethod() {

    private val HYPHENS = charArrayOf('-', '\u2011')
    private val SPACES = charArrayOf(' ', '\u00a0') // \u0020(regular space), \u00A0(non breaking space)

    /**
     * Matched by index: the original at position i is replaced by the replacement at position i.
     */
    private val ORIGINAL_CHARS = charArrayOf(
        HYPHENS[0],
        SPACES[0]
    )
    private val REPLACEMENT_CHARS = charArrayOf(
        HYPHENS[1],
        SPACES[1]
    )

    override fun getOriginal(): CharArray =
        ORIGINAL_CHARS

    override fun getReplacement(): CharArray =
        REPLACEMENT_CHARS

}
