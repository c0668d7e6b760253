package com.naver.prismplayer.manifest.hls

import java.text.DecimalFormat

/**
 * Splits a printf-style template into text before the number, the digits between % and d, and text
 * after. For example, "seg%05d.ts" gives "seg", "05" and ".ts".
 */
val pattern = Regex("^(.*)%(\\d*)d(.*)$")

fun formatUrl(prefix: String?, format: DecimalFormat?, postfix: String?, number: Long): String {
    return buildUrl(prefix, format, postfix, number)
}

/**
 * Appends the prefix, the number, then the postfix, skipping a null prefix or postfix.
 */
private fun buildUrl(prefix: String?, format: DecimalFormat?, postfix: String?, number: Long): String {
    return with(StringBuilder()) {
        prefix?.also {
            append(it)
        }
        format?.also {
            append(it.format(number))
        } ?: append(number)
        postfix?.also {
            append(it)
        }
        toString()
    }
}
