/*
 * Groups a replay player's resolution, subtitle use and playback speed as one value.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

internal data class ShoppingLiveReplayPlayerSnapshot(
    val resolution: Int,
    val useSubtitle: Boolean,
    internal val playbackSpeed: ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed
)
