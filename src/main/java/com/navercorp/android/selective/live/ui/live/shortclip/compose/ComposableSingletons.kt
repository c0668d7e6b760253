package com.navercorp.android.selective.live.ui.live.shortclip.compose

import androidx.compose.runtime.Composable

/**
 * The lambda is a var, so every reader sees reassignments.
 */
object `ComposableSingletons$ShortClipListFilterLayoutKt` {
    // Empty composable content used by ShortClipListFilterLayout
    internal var lambda_1: @Composable () -> Unit = {}
}
