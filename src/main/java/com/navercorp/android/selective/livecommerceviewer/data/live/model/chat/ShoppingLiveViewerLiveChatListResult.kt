package com.navercorp.android.selective.livecommerceviewer.data.live.model.chat

/**
 * A page of a live's chats, oldest first, with the cursor of the next page (none at the end).
 */
data class ShoppingLiveViewerLiveChatListResult(
    val list: List<ShoppingLiveViewerLiveChatResult>?,
    val next: Long?,
)
