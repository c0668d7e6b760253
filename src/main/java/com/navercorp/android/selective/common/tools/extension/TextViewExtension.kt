package com.navercorp.android.selective.common.tools.extension

import android.widget.TextView

/**
 * 공백단어 줄바꿈을 위해 공백 -> \u00a0 치환
 */
fun TextView.releaseWordWrap() {
    // Spaces become no-break spaces so lines do not wrap at them; null or blank text is left
    // unchanged.
    if (text.isNullOrBlank().not()) {
        text = text.toString().replace(" ", "\u00a0")
    }
}
