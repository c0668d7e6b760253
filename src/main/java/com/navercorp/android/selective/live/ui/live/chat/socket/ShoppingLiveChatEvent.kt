/*
 * Groups plain value holders for live chat and screen events under one object; each class only
 * carries the values given to its constructor and has no behavior.
 */
package com.navercorp.android.selective.live.ui.live.chat.socket

import com.navercorp.android.selective.live.model.live.socket.BaseLiveChatResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveStatus

object ShoppingLiveChatEvent {
    class LiveInfo(
        val liveId: Int,
        val liveStatus: ShoppingLiveStatus,
        val pollingMode: Boolean,
    )

    class LivePollingMode(
        val pollingMode: Boolean,
    )

    /**
     * next defaults to 0 when it is omitted, but callers may still pass null explicitly.
     */
    class LiveChatList(
        val list: List<BaseLiveChatResult>?,
        val next: Int? = 0,
    )

    class LiveChatNotice(
        val message: String,
    )

    class LiveChatFixedNotice(
        val id: Int?,
        val message: String?,
        val deleted: Boolean?,
    )

    class ClickScreen(
        val headerShown: Boolean,
    )
}
