package com.navercorp.android.selective.livecommerceviewer.data.replay.model

import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult

/**
 * A page of a replay's answered questions, with the cursor of the next page (none at the end).
 */
data class ShoppingLiveViewerReplyListResult(
    val list: List<ShoppingLiveViewerLiveChatResult>?,
    val next: Long?,
)
