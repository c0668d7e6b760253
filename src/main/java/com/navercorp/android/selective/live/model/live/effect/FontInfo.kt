/*
 * Font settings that count as usable only when size and line spacing pass isNotNullOrNotZero and
 * locale is exactly "ko" or "en".
 */
package com.navercorp.android.selective.live.model.live.effect

import com.navercorp.android.selective.common.tools.extension.isNotNullOrNotZero

data class FontInfo(
    val defaultSize: Float?,

    val locale: String?,

    val lineSpacing: Float?
) {
    fun isNotEmpty(): Boolean {
        return defaultSize.isNotNullOrNotZero() &&
                (locale == "ko" || locale == "en") &&
                lineSpacing.isNotNullOrNotZero()
    }
}
