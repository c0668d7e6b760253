/*
 * Pairs a status text with its vertical bias and a player-stop flag.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

internal data class ShoppingLiveViewerShortClipStatusViewInfo(
    val text: String,
    val verticalBias: Float,
    val isStopPlayer: Boolean,
)
