package com.navercorp.android.selective.livecommerceviewer.data.replay.model

import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult

/**
 * A page of a replay's chats in the order they were written, with where the next page starts
 * (the last chat's number and time) and whether there is one.
 */
data class ShoppingLiveViewerReplayChatListResult(
    val comments: List<ShoppingLiveViewerLiveChatResult>?,
    val hasNext: Boolean?,
    val lastCommentNo: Long?,
    val lastCreatedAtMilli: Long?,
)
