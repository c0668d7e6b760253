package com.navercorp.android.selective.livecommerceviewer.data.replay.model

/**
 * A notice of a replay: its type (the chat notice "CHAT" or the fixed one "FIXED_CHAT"), its
 * text and when, in the replay, it was posted.
 */
data class ShoppingLiveViewerReplayNoticeResult(
    val id: Long?,
    val type: String?,
    val message: String?,
    val createdAtMilli: Long?,
)
