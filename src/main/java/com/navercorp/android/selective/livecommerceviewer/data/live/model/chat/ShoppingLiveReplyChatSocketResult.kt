package com.navercorp.android.selective.livecommerceviewer.data.live.model.chat

/**
 * The socket's notice that a viewer's question got a reply: whose comment it was (id and
 * nickname) and the reply.
 */
data class ShoppingLiveReplyChatSocketResult(
    val commentIdNo: String?,
    val commentNickname: String?,
    val message: String?,
)
