package com.navercorp.android.selective.livecommerceviewer.data.replay.model

import java.util.concurrent.TimeUnit

/**
 * A page of a replay's notices in time order, with the cursor of the next page (none at the end).
 */
data class ShoppingLiveViewerReplayNoticeListResult(
    val notices: List<ShoppingLiveViewerReplayNoticeResult>?,
    val next: Long?,
) {
    /**
     * When, in seconds, the last notice of this page was posted; 0 without notices.
     */
    val lastNoticeSecond: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(notices?.lastOrNull()?.createdAtMilli ?: 0L)

    /**
     * The last notice of the type posted at or before positionMilli, or null.
     */
    fun findLatestNotice(positionMilli: Long, type: String): ShoppingLiveViewerReplayNoticeResult? =
        notices?.lastOrNull { it.type == type && (it.createdAtMilli ?: Long.MAX_VALUE) <= positionMilli }
}
