/*
 * Builds an AnnotatedString whose spaces become no-break spaces, with one also placed before every
 * comma and hyphen.
 */
package com.navercorp.android.selective.common.tools.utils

import androidx.compose.ui.text.AnnotatedString

object ComposeUtils {
    fun buildNoBreakString(text: String): AnnotatedString {
        val modifiedString = text
            .replace(",", "\u00a0" + ",")
            .replace(" ", "\u00a0")
            .replace("-", "\u00a0" + "-")

        return AnnotatedString.Builder(modifiedString).toAnnotatedString()
    }
}
