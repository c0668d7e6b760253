@file:JvmName("ThemeKt")

package com.navercorp.android.selective.common.ui.theme

import androidx.compose.runtime.Composable

/**
 * Shares the library's name, so callers importing both must qualify one.
 */
@Composable
fun MaterialTheme(
    content: @Composable () -> Unit
) {
    // Qualified so the call reaches the library theme with its default colors, typography and shapes
    androidx.compose.material.MaterialTheme {
        content()
    }
}
