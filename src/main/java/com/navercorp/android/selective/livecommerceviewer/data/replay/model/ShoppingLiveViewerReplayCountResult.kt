package com.navercorp.android.selective.livecommerceviewer.data.replay.model

/**
 * A replay's counts: how many watched it and how many liked it.
 */
data class ShoppingLiveViewerReplayCountResult(
    val viewerCount: Int?,
    val likeCount: Int?,
)
