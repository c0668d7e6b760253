/*
 * Holds three nullable tracker strings, marked @Stable for Compose.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

import androidx.compose.runtime.Stable

@Stable
internal data class ShoppingLiveViewerShortFormTrackersResult(
    val tr: String?,
    val fm: String?,
    val sn: String?,
)
